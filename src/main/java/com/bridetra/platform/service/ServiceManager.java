/*
 * Starts and stops DkPlatformService by explicit intent, keeping no state of its own. Starting a
 * running service does not create a second one, and stopping one that is not running does nothing.
 */
package com.bridetra.platform.service;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {
	private static ServiceManager instance = null;

	public static synchronized ServiceManager getInstance() {
		if (null == instance) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public void startService(Context context) {
		context.startService(new Intent(context, DkPlatformService.class));
	}

	public void stopService(Context context) {
		context.stopService(new Intent(context, DkPlatformService.class));
	}
}
