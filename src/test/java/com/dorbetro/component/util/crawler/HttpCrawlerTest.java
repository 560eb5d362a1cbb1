/*
 * Runs HttpGetCrawler and HttpPostCrawler against an in-process echo server on a free loopback
 * port. Each reply repeats the request line, Cookie, Content-Type and body, so one string
 * comparison checks everything the crawler sent. The server starts once for the class and stops
 * after all tests.
 */
package com.dorbetro.component.util.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpCrawlerTest {

	private static HttpServer server;
	private static String base;

	/** Answers with what it received: method, URI, Cookie, Content-Type and body. */
	@BeforeClass
	public static void startEchoServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				// The body is read in full before replying, so POST bodies are echoed whole.
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
			}
			// A missing header is concatenated as the text "null", so "null" in the expected
			// strings means the header was not sent.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|"
					+ exchange.getRequestHeaders().getFirst("Cookie") + "|"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "|"
					+ body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			// The exact length is given, so the client reads the reply to its end.
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopEchoServer() {
		server.stop(0);
	}

	/**
	 * LinkedHashMap keeps insertion order, which the expected cookie and form field order depend
	 * on.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void getSendsDatasAsQueryAndCookiesAsOneHeader() throws Exception {
		// The query string already holds q and page; datas adds another q plus an entry keyed "#".
		String body = new HttpGetCrawler().crawlData(base + "/search?q=old&page=2", null,
				map("q", "a b", "#", "top"), map("sid", "1", "lang", "zh"), 3000);
		// page=2 is kept and listed first, q takes the datas value with its space as "+", the "#"
		// entry is dropped, and cookies are joined by ";" without spaces; a GET sends no
		// Content-Type and no body.
		assertEquals("GET /search?page=2&q=a+b|sid=1;lang=zh|null|", body);

		int closedPort;
		// The socket is closed straight away, leaving a port that most likely has no listener, so
		// connecting is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		try {
			new HttpGetCrawler().crawlData("http://127.0.0.1:" + closedPort + "/");
			fail("no ParseDataException");
		} catch (ParseDataException e) {
			// The refused connection has to come back as a ParseDataException with the
			// ConnectException as its cause.
			assertTrue(e.getCause() instanceof ConnectException);
		}
	}

	@Test
	public void postSendsFormOrJsonBody() {
		String form = new HttpPostCrawler().crawlData(base + "/form", null, map("name", "张三", "age", "3"),
				map("sid", "1"), null);
		// Without an encoding the form is sent percent-encoded as UTF-8, with a form Content-Type
		// that names the charset.
		assertEquals("POST /form|sid=1|application/x-www-form-urlencoded; charset=UTF-8|name=%E5%BC%A0%E4%B8%89&age=3", form);

		// An entry keyed "json" is sent as the raw body, with the Content-Type taken from the
		// headers map.
		String json = new HttpPostCrawler().crawlData(base + "/json", map("Content-Type", "application/json"),
				Collections.singletonMap("json", "{\"a\":\"张三\"}"), null, null);
		assertEquals("POST /json|null|application/json|{\"a\":\"张三\"}", json);

		// another crawler's encoding leaves this one's charset entry in force
		new HttpPostCrawler().crawlData(base + "/big5", null, null, null, null, "Big5");
		// The headers map has an entry keyed "utf-8" with value GBK, and the expected body is
		// percent-encoded GBK rather than UTF-8.
		String gbk = new HttpPostCrawler().crawlData(base + "/form", map("utf-8", "GBK"), map("name", "张三"), null, null);
		assertTrue(gbk, gbk.endsWith("|name=%D5%C5%C8%FD"));
	}
}
