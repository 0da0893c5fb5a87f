/*
 * Sends form-encoded POST requests, one thread each, and delivers the parsed JSON reply to a
 * RequestListener on the main looper. Each call takes the next id from a counter that starts at 1
 * and returns it at once, before the reply arrives; the same id comes back with the outcome. A
 * reply counts as success only when its code field is 0.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.response.ClientActiveResponse;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager {
	private static RequestManager instance = null;
	private final AtomicInteger lastRequestId = new AtomicInteger();

	public static synchronized RequestManager getInstance() {
		if (null == instance) {
			instance = new RequestManager();
		}
		return instance;
	}

	// Posts params on a background thread and answers on the main thread. The system property dk.server, when set,
	// takes the place of the URL's scheme and host. No answer is reported as code 504.
	public int sendRequest(String url, final int type, final String params, final RequestListener listener) {
		final int requestId = lastRequestId.incrementAndGet();
		String server = System.getProperty("dk.server");
		// Example: with dk.server set to S, a URL ending in /gamesdk/login becomes
		// S/gamesdk/login; the path is kept.
		final String target = null == server ? url : url.replaceFirst("^https?://[^/]+", server);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = post(target, params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A failed post, an unparsable body and a reply without a code field all
						// end up as 504.
						int code = null == reply ? 504 : reply.optInt("code", 504);
						listener.onStateChanged(RequestListener.State.DONE, code);
						if (0 == code) {
							listener.onRequestSuccess(type, 100 == type ? new ClientActiveResponse(reply) : new BaseResponse(reply), requestId);
						} else {
							listener.onRequestFailed(type, requestId, code, null == reply ? "" : reply.optString("message"));
						}
					}
				});
			}
		}).start();
		return requestId;
	}

	private JSONObject post(String url, String params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.getOutputStream().write(params.getBytes("UTF-8"));
			// The \A delimiter makes the whole body a single token. An empty body gives an empty
			// string, which JSONObject rejects, so the catch returns null.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(scanner.hasNext() ? scanner.next() : "");
		} catch (Exception e) {
			return null;
		}
	}
}
