/*
 * onBind returns null, so the service can only be started and stopped, which ServiceManager does.
 */
package com.bridetra.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The platform's background service, started while a player is logged in and stopped at logout or release.
public class DkPlatformService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
