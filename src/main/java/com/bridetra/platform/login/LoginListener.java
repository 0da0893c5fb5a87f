/*
 * Outcome of one login request, keyed by the id that sendRequest returned.
 */
package com.bridetra.platform.login;

public interface LoginListener {
	void onLoginSuccess(int requestId, Object responseData);

	void onLoginFailed(int requestId, int error, String message);
}
