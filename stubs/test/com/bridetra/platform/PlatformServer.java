// Stand-in for the platform's sign-in service: a small HTTP server on 127.0.0.1 that answers the SDK's
// /gamesdk/ requests from the accounts a test adds. It points the SDK at itself through the dk.server setting.
package com.bridetra.platform;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every /gamesdk/ request is added to paths, and its form body is parsed and answered with code 0.
 * A clientActive request echoes that map. A login request checks the password and opens a new
 * random session. Any other request looks up its uid and sessionId pair. Code 1003 marks an
 * unknown name, 1004 an unknown session and 1001 a wrong password.
 */
public class PlatformServer {
	public final Map<String, String> clientActive = new HashMap<>();
	public final List<String> paths = new CopyOnWriteArrayList<>();
	// "uid sessionId" -> account {name, password, phone, uid, loginType}
	public final Map<String, String[]> sessions = new HashMap<>();
	private final Map<String, String[]> accounts = new HashMap<>();
	private final HttpServer server;

	public PlatformServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gamesdk/", exchange -> {
			paths.add(exchange.getRequestURI().getPath());
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
			}
			byte[] body = new JSONObject(answer(exchange.getRequestURI().getPath(), form)).toString().getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("dk.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public synchronized void addAccount(String name, String password, String phone) {
		accounts.put(name, new String[] {name, password, phone, String.valueOf(10000 + accounts.size()), "1"});
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> form) {
		Map<String, Object> reply = new HashMap<>();
		reply.put("code", 0);
		if (path.endsWith("/clientActive")) {
			reply.putAll(clientActive);
			return reply;
		}
		boolean login = path.endsWith("/login");
		String session = form.get("sessionId");
		String[] account = login ? accounts.get(form.get("name")) : sessions.get(form.get("uid") + " " + session);
		if (null == account || login && !account[1].equals(form.get("password"))) {
			reply.put("code", null == account ? (login ? 1003 : 1004) : 1001);
			return reply;
		}
		if (login) {
			session = UUID.randomUUID().toString();
			account[4] = form.get("loginType");
			sessions.put(account[3] + " " + session, account);
		}
		reply.put("uid", account[3]);
		reply.put("sessionId", session);
		reply.put("userName", account[0]);
		reply.put("phone", account[2]);
		reply.put("loginType", account[4]);
		return reply;
	}
}
