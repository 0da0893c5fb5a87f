// Stand-in for the game's native engine: takes DKSDKManager's native calls and records each, with its arguments, in order.
package com.valvivex.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The static calls list persists across tests unless a test clears it.
 */
@Implements(DKSDKManager.class)
public class ShadowDKSDKManager {
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected void login(String roleId, String sessionId) {
		calls.add("login " + roleId + " " + sessionId);
	}

	@Implementation
	protected void payCancel() {
		calls.add("payCancel");
	}

	@Implementation
	protected void payFail() {
		calls.add("payFail");
	}

	@Implementation
	protected void goLogout() {
		calls.add("goLogout");
	}
}
