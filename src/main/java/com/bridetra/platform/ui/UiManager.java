/*
 * Remembers the open login screen so the platform can close it when a login finishes.
 * onLoginFinished finishes it once and forgets it, and does nothing when none is set, so a second
 * call is harmless.
 */
package com.bridetra.platform.ui;

import android.app.Activity;

public class UiManager {
	private static UiManager instance = null;
	private Activity loginActivity = null;

	public static synchronized UiManager getInstance() {
		if (null == instance) {
			instance = new UiManager();
		}
		return instance;
	}

	public void setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
	}

	public void onLoginFinished() {
		if (loginActivity != null) {
			loginActivity.finish();
			loginActivity = null;
		}
	}
}
