/*
 * The reply to a type 100 request, which RequestManager wraps in this class; each getter reads one
 * top-level string field and gives null when it is missing.
 */
package com.bridetra.platform.response;

import org.json.JSONObject;

public class ClientActiveResponse extends BaseResponse {

	public ClientActiveResponse(JSONObject json) {
		super(json);
	}

	public String getCmcc() {
		return getString("cmcc");
	}

	public String getCucc() {
		return getString("cucc");
	}

	public String getCtcc() {
		return getString("ctcc");
	}

	public String getAll() {
		return getString("all");
	}

	public String getStrategy() {
		return getString("strategy");
	}

	public String getFormat() {
		return getString("format");
	}
}
