// Stand-in for the crash-report agent's server, which can't be had here: a small HTTP server on
// com.sun.net.httpserver that the tests and the app's start run start in-process, on the manifest's address.
// It keeps every post (type and body) in order and answers under the names that the agent reads.
package com.testin.agent.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportServer {
	/** Every post in order: {type, body}. */
	public static final List<String[]> posts = new CopyOnWriteArrayList<String[]>();
	/** The settings that a registration is answered with; a run may change them. */
	public static final Map<String, Long> settings = new ConcurrentHashMap<String, Long>();
	private static HttpServer server;

	static {
		settings.put("crash", 1L);
		settings.put("wifi", 1L);
		settings.put("rperiod", 0L);
		settings.put("rback", 1L);
		settings.put("http", 1L);
	}

	public static synchronized void start(String address) throws IOException {
		if (server != null)
			return;
		URI uri = URI.create(address);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", ReportServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String type = query == null ? "" : query.replaceFirst("^type=", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		posts.add(new String[] { type, body });
		byte[] answer = answer(type, body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static String answer(String type, String body) {
		try {
			JSONObject answer = new JSONObject();
			if (type.equals("register")) {
				JSONObject deviceInfo = new JSONObject(body);
				answer.put("tag", UUID.nameUUIDFromBytes(deviceInfo.toString().getBytes(StandardCharsets.UTF_8)).toString());
				answer.put("data", new JSONObject().put("", new JSONObject(settings)));
			} else if (type.equals("submore")) {
				new JSONArray(body);
			} else if (type.equals("sdkcatch") || type.equals("interaction")) {
				new JSONObject(body);
			} else {
				throw new JSONException("unknown type: " + type);
			}
			return answer.put("", 0).toString();
		} catch (JSONException e) {
			return "{\"\":1}";
		}
	}
}
