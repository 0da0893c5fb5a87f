/*
 * Builds the form bodies for RequestManager. Every body starts with appid and appkey from
 * DkPlatform's settings, so init must have run, and the request's own fields follow.
 */
package com.bridetra.platform.request;

import android.net.Uri;
import android.os.Build;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;

public class RequestBuilder {
	private static RequestBuilder instance = null;

	public static synchronized RequestBuilder getInstance() {
		if (null == instance) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	public String buildClientActiveParams() {
		return build("model", Build.MODEL);
	}

	public String buildLoginParams(String loginName, String password, int loginType, String extra1, String extra2, String extra3, String extra4) {
		return build("name", loginName, "password", password, "loginType", String.valueOf(loginType),
				"extra1", extra1, "extra2", extra2, "extra3", extra3, "extra4", extra4);
	}

	public String buildAutoLoginParams(String uid, String sessionId) {
		return build("uid", uid, "sessionId", sessionId);
	}

	// Form-encodes the app id and key from the settings, then the given name and value pairs.
	private String build(String... pairs) {
		DkPlatformSettings settings = DkPlatform.getInstance().getGameSettings();
		Uri.Builder builder = new Uri.Builder().appendQueryParameter("appid", settings.getmAppid())
				.appendQueryParameter("appkey", settings.getmAppkey());
		// pairs alternate name and value and must have an even length, or pairs[i + 1] runs past
		// the end. Example: buildAutoLoginParams("7", "s") gives
		// appid=..&appkey=..&uid=7&sessionId=s, with each value percent-encoded.
		for (int i = 0; i < pairs.length; i += 2) {
			builder.appendQueryParameter(pairs[i], pairs[i + 1]);
		}
		return builder.build().getEncodedQuery();
	}
}
