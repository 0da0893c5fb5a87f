/*
 * Wraps a reply's JSON: getString gives null for a missing or JSON-null field, and getInt gives 0
 * when the field is missing.
 */
package com.bridetra.platform.response;

import org.json.JSONObject;

public class BaseResponse {
	protected final JSONObject json;

	public BaseResponse(JSONObject json) {
		this.json = json;
	}

	public String getString(String name) {
		return json.isNull(name) ? null : json.optString(name);
	}

	public int getInt(String name) {
		return json.optInt(name);
	}
}
