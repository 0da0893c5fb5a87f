/*
 * Immutable details of a logged-in account as given by the login reply. AccountHelper keeps one
 * for the current user, and an empty phone number counts as no phone bound.
 */
package com.bridetra.platform.model;

public class AccountInfo {
	private String userName;
	private String sessionId;
	private String phoneNumber;
	private int loginType;

	public AccountInfo(String userName, String sessionId, String phoneNumber, int loginType) {
		this.userName = userName;
		this.sessionId = sessionId;
		this.phoneNumber = phoneNumber;
		this.loginType = loginType;
	}

	public String getUserName() {
		return userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getLoginType() {
		return loginType;
	}
}
