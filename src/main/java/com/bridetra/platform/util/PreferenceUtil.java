/*
 * Single store over the private "dk_platform" shared preferences, bound to the application context
 * of the first caller. Writes use apply, so reads see the new value at once while the disk write
 * happens later. Reading a missing key gives false, 0 or null.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static PreferenceUtil instance = null;
	private SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences("dk_platform", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (null == instance) {
			instance = new PreferenceUtil(context.getApplicationContext());
		}
		return instance;
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}
}
