/*
 * Process-wide holder of the user name from the last successful login, set by LoginRequestManager;
 * it is null until then.
 */
package com.bridetra.platform.login;

public class LoginSession {
	private static LoginSession instance = null;
	private String userName = null;

	public static synchronized LoginSession getInstance() {
		if (null == instance) {
			instance = new LoginSession();
		}
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
