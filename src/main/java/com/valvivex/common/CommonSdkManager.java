/*
 * Base for the game's SDK manager: one shared instance slot, a role name, and destroy and exit
 * hooks.
 */
package com.valvivex.common;

public abstract class CommonSdkManager {
	protected static CommonSdkManager mSharedManager = null;
	protected String roleName = null;

	public abstract String getRoleName();

	public abstract void destroySDK(ProjectTK context);

	public abstract void exit();
}
