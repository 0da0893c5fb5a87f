/*
 * Tracks the logged-in account for LoginRequestManager and the rest of the platform. setAccount
 * fills memory and also writes the last-account keys to the platform's preferences, while
 * clearCache empties only memory, so the remembered account survives a logout and a restart.
 * Queries about the current account answer only while accountInfo is set, and only for the
 * matching user id.
 */
package com.bridetra.platform.account;

import android.text.TextUtils;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.entry.DkLoginStatus;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.util.PreferenceUtil;

// The current account lives in memory; the last one is remembered in preferences for the next auto-login.
public class AccountHelper {
	private String userId = null;
	private String loginName = null;
	private AccountInfo accountInfo = null;

	/**
	 * accountInfo must not be null, since its fields are read to fill the preferences.
	 */
	public void setAccount(String userId, String loginName, AccountInfo accountInfo) {
		this.userId = userId;
		this.loginName = loginName;
		this.accountInfo = accountInfo;
		PreferenceUtil preferences = preferences();
		preferences.put("dk_last_user_id", userId);
		preferences.put("dk_last_login_name", loginName);
		preferences.put("dk_last_user_name", accountInfo.getUserName());
		preferences.put("dk_last_session_id", accountInfo.getSessionId());
		preferences.put("dk_last_login_type", accountInfo.getLoginType());
	}

	public boolean isLoggedIn() {
		return accountInfo != null;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUserId() {
		return userId;
	}

	public String getSessionId() {
		return isLoggedIn() ? accountInfo.getSessionId() : null;
	}

	public DkBaseUserInfo getUserInfo() {
		return isLoggedIn() ? new DkBaseUserInfo(userId, accountInfo.getSessionId()) : null;
	}

	/**
	 * userId must not be null, as equals is called on it; any other id, including any id while
	 * nobody is logged in, gives NotLogin.
	 */
	public DkLoginStatus getLoginStatus(String userId) {
		return userId.equals(this.userId) ? DkLoginStatus.AccountLogin : DkLoginStatus.NotLogin;
	}

	public boolean isPhoneBound(String userId) {
		AccountInfo info = getAccountInfo(userId);
		return info != null && !TextUtils.isEmpty(info.getPhoneNumber());
	}

	public AccountInfo getAccountInfo(String userId) {
		return null != userId && userId.equals(this.userId) ? accountInfo : null;
	}

	public String getLastUserName() {
		return preferences().getString("dk_last_user_name");
	}

	/**
	 * Works from preferences alone, so it answers after a restart before any login, but only for
	 * the one remembered user name.
	 */
	public DkBaseUserInfo getUserInfoByName(String userName) {
		if (null == userName || !userName.equals(getLastUserName())) {
			return null;
		}
		return new DkBaseUserInfo(preferences().getString("dk_last_user_id"), preferences().getString("dk_last_session_id"));
	}

	/**
	 * Returns 0 when no login has ever been stored.
	 */
	public int getLastLoginType() {
		return preferences().getInt("dk_last_login_type");
	}

	public String getLastLoginName() {
		return preferences().getString("dk_last_login_name");
	}

	public void clearCache() {
		userId = null;
		loginName = null;
		accountInfo = null;
	}

	private PreferenceUtil preferences() {
		return PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext());
	}
}
