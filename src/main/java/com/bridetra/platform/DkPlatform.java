/*
 * Process-wide entry point for the game: init keeps the application context and settings that the
 * preference store and request builder read later, and every login, logout, payment and release
 * call is then handed to LoginManager. Listeners passed in are parked in DkProCallbackListener's
 * static slots, where the platform screens find them. init must run before anything else, since
 * the getters return null until it has.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.account.LoginManager;

public class DkPlatform {
	private static DkPlatform instance = null;
	private Context applicationContext;
	private DkPlatformSettings settings;

	public static synchronized DkPlatform getInstance() {
		if (null == instance) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		// The application context is kept rather than the one passed in, so this long-lived
		// singleton does not hold on to a finished activity.
		this.applicationContext = context.getApplicationContext();
		this.settings = settings;
		LoginManager.getInstance().reportClientActive();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public DkPlatformSettings getGameSettings() {
		return settings;
	}

	/**
	 * Changes the shared settings object, which is null before init.
	 */
	public void dkSetScreenOrientation(int orient) {
		settings.setmOrient(orient);
	}

	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		LoginManager.getInstance().autoLogin(activity, listener);
	}

	public String dkGetLoginUid() {
		return LoginManager.getInstance().getUserId();
	}

	public String dkGetSessionId() {
		return LoginManager.getInstance().getSessionId();
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		DkProCallbackListener.userLogoutListener = listener;
	}

	public void dkLogout(Activity activity) {
		LoginManager.getInstance().logout(activity);
	}

	public void dkAccountManager(Activity activity) {
		LoginManager.getInstance().openAccountManager(activity);
	}

	public void dkUniPayForCoin(Activity activity, int exchangeRatio, String gameBiName, String orderId, int amount, String payDesc, DkProCallbackListener.OnExitChargeCenterListener listener) {
		// The listener is stored before the payment starts so that DKPaymentCenterActivity finds
		// it when it finishes.
		DkProCallbackListener.exitChargeCenterListener = listener;
		LoginManager.getInstance().startPayment(activity, exchangeRatio, gameBiName, orderId, amount, payDesc);
	}

	public void dkReleaseResource(Activity activity) {
		LoginManager.getInstance().stopService(activity);
	}
}
