/*
 * Sends login and auto-login requests through RequestManager. A successful reply becomes the
 * current account in AccountHelper and the user name in LoginSession before the caller is told.
 * Only the latest request counts: each send replaces runningListener, and a reply whose listener
 * is no longer the running one is dropped, so cancelRequest or a newer request silences an older
 * one.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.account.AccountHelper;
import com.bridetra.platform.account.AccountHelperFactory;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;

public class LoginRequestManager {
	private static LoginRequestManager instance = null;
	private RequestListener runningListener = null;

	public static synchronized LoginRequestManager getInstance() {
		if (null == instance) {
			instance = new LoginRequestManager();
		}
		return instance;
	}

	/**
	 * Returns the request id, which the listener receives back with the outcome.
	 */
	public int login(LoginListener listener, String loginName, String password, int loginType, String extra1, String extra2, String extra3, String extra4) {
		String params = RequestBuilder.getInstance().buildLoginParams(loginName, password, loginType, extra1, extra2, extra3, extra4);
		return send("login", 101, params, loginName, listener);
	}

	public int autoLogin(LoginListener listener, String uid, String sessionId) {
		return send("autoLogin", 102, RequestBuilder.getInstance().buildAutoLoginParams(uid, sessionId), null, listener);
	}

	public void cancelRequest() {
		runningListener = null;
	}

	// loginName is null for an auto-login, which keeps the remembered login name and reports its request id on failure.
	private int send(String method, int type, String params, final String loginName, final LoginListener listener) {
		runningListener = new RequestListener() {

			@Override
			public void onRequestSuccess(int type, BaseResponse response, int what) {
				if (runningListener != this) {
					return;
				}
				// Cleared before the caller is told, so a new request that the caller starts from
				// its callback stays the running one.
				runningListener = null;
				AccountHelper helper = AccountHelperFactory.getHelper();
				String userName = response.getString("userName");
				// Missing fields come back as null, and a missing loginType as 0.
				AccountInfo info = new AccountInfo(userName, response.getString("sessionId"), response.getString("phone"), response.getInt("loginType"));
				// getLastLoginName is read before setAccount writes, so an auto-login stores the
				// remembered name again rather than null.
				helper.setAccount(response.getString("uid"), null == loginName ? helper.getLastLoginName() : loginName, info);
				LoginSession.getInstance().setUserName(userName);
				listener.onLoginSuccess(what, response);
			}

			@Override
			public void onRequestFailed(int type, int taskId, int errInfo, String msg) {
				if (runningListener != this) {
					return;
				}
				runningListener = null;
				listener.onLoginFailed(taskId, errInfo, null == loginName ? String.valueOf(taskId) : msg);
			}

			@Override
			public void onStateChanged(RequestListener.State where, int stateInfo) { }

			@Override
			public void onProgress(long fileSize, long doneSize, int resCode) { }
		};
		return RequestManager.getInstance().sendRequest("https://gamesdk.m.platform.example/gamesdk/" + method, type, params, runningListener);
	}
}
