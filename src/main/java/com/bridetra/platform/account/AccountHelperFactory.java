/*
 * Hands out one AccountHelper per process, created on the first request.
 */
package com.bridetra.platform.account;

public class AccountHelperFactory {
	private static AccountHelper helper = null;

	public static synchronized AccountHelper getHelper() {
		if (null == helper) {
			helper = new AccountHelper();
		}
		return helper;
	}
}
