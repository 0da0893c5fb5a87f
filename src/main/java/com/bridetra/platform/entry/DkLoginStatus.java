/*
 * Answer of AccountHelper.getLoginStatus: the given id is the current account, or it is not.
 */
package com.bridetra.platform.entry;

public enum DkLoginStatus {
	AccountLogin, NotLogin
}
