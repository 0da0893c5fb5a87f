/*
 * Immutable pair of user id and session id, built by AccountHelper from memory or from
 * preferences.
 */
package com.bridetra.platform.entry;

public class DkBaseUserInfo {
	private String uid;
	private String sessionId;

	public DkBaseUserInfo(String uid, String sessionId) {
		this.uid = uid;
		this.sessionId = sessionId;
	}

	public String getUid() {
		return uid;
	}

	public String getSessionId() {
		return sessionId;
	}
}
