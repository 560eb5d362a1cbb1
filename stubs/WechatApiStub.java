/*
 * Stand-in for the WeChat API server, for runs and tests on this machine only (the real API can't be
 * reached here). It serves the two calls WeChatService makes: the access token and the jsapi ticket.
 *
 *   java stubs/WechatApiStub.java PORT APPID SECRET
 *
 * Tokens and tickets are random, valid for expires_in seconds; a token is issued only for the app it
 * was started with, a ticket only for a token it issued (the same ticket while that token is valid).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApiStub {

	private static final int EXPIRES_IN = 7200;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String appId = args[1];
		String secret = args[2];
		Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
		Map<String, String> tickets = new ConcurrentHashMap<>();

		// Serves plain HTTP on the loopback address only, whereas the real WeChat API is reached
		// over HTTPS.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/token", exchange -> {
			Map<String, String> query = query(exchange);
			if (!"client_credential".equals(query.get("grant_type"))) {
				reply(exchange, error(40002, "invalid grant_type"));
			} else if (!appId.equals(query.get("appid")) || !secret.equals(query.get("secret"))) {
				reply(exchange, error(40013, "invalid appid or secret"));
			} else {
				String token = randomText();
				// Every token issued here stays valid until its own expiry, however many are
				// requested; the real WeChat API retires the previous token, after a short grace
				// period, when a new one is issued, and limits how many tokens an app may fetch
				// per day.
				tokenExpiry.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
				reply(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":" + EXPIRES_IN + "}");
			}
		});
		server.createContext("/cgi-bin/ticket/getticket", exchange -> {
			Map<String, String> query = query(exchange);
			String token = query.get("access_token");
			Long expiry = token == null ? null : tokenExpiry.get(token);
			if (expiry == null || expiry < System.currentTimeMillis()) {
				reply(exchange, error(40001, "invalid credential, access_token is invalid or not latest"));
			} else if (!"jsapi".equals(query.get("type"))) {
				reply(exchange, error(40097, "invalid args"));
			} else {
				String ticket = tickets.computeIfAbsent(token, t -> randomText());
				reply(exchange, "{\"errcode\":0,\"errmsg\":\"ok\",\"ticket\":\"" + ticket + "\",\"expires_in\":" + EXPIRES_IN + "}");
			}
		});
		server.start();
		System.out.println("WeChat API stand-in listening on 127.0.0.1:" + port);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}

	private static String error(int code, String message) {
		return "{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}";
	}

	private static String randomText() {
		return new BigInteger(160, RANDOM).toString(36);
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
