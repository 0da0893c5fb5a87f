/*
 * The game's activity. onCreate stores it in a static slot for getContext and creates the
 * DKSDKManager instance, and onDestroy destroys that SDK before the activity goes. getContext
 * gives null before the first onCreate.
 */
package com.valvivex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ProjectTK extends Activity {
	private static ProjectTK context = null;

	public static Context getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		DKSDKManager.instance();
	}

	@Override
	protected void onDestroy() {
		DKSDKManager.instance().destroySDK(this);
		super.onDestroy();
	}
}
