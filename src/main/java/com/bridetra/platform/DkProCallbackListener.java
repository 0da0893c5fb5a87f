/*
 * Static slots for the game's callbacks, so that the platform's activities, which are started by
 * intent and have no reference to the game, can still reach them. Each slot holds one listener,
 * and setting it replaces the previous one. The onLoginProcess and onUserLogout relays do nothing
 * while their slot is empty.
 */
package com.bridetra.platform;

import android.app.Activity;

public class DkProCallbackListener {
	public static Activity callbackActivity = null;
	public static OnLoginProcessListener loginProcessListener = null;
	public static OnUserLogoutLister userLogoutListener = null;
	public static OnExitChargeCenterListener exitChargeCenterListener = null;

	public interface OnLoginProcessListener {
		void onLoginProcess(int resultCode);
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean paid, String orderId);
	}

	public static void setOnLoginProcessListener(OnLoginProcessListener listener) {
		loginProcessListener = listener;
	}

	public static void onLoginProcess(int resultCode) {
		if (loginProcessListener != null) {
			loginProcessListener.onLoginProcess(resultCode);
		}
	}

	public static void onUserLogout() {
		if (userLogoutListener != null) {
			userLogoutListener.onUserLogout();
		}
	}
}
