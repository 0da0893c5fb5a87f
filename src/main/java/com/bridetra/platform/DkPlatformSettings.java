/*
 * Holds the game's configuration: the app id and key that RequestBuilder adds to every request,
 * and the screen orientation, which starts as portrait (1) and is changed through
 * DkPlatform.dkSetScreenOrientation.
 */
package com.bridetra.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory gameCategory;
	private String mAppid;
	private String mAppkey;
	private int mOrient = SCREEN_ORIENTATION_PORTRAIT;

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public String getmAppid() {
		return mAppid;
	}

	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	public String getmAppkey() {
		return mAppkey;
	}

	public void setmAppkey(String mAppkey) {
		this.mAppkey = mAppkey;
	}

	public int getmOrient() {
		return mOrient;
	}

	public void setmOrient(int mOrient) {
		this.mOrient = mOrient;
	}
}
