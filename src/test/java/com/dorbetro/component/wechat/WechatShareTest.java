package com.dorbetro.component.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorbetro.component.servlet.CommonServlet;
import com.dorbetro.component.util.crawler.HttpGetCrawler;
import com.dorbetro.component.wechat.cache.InstantMemCache;
import com.dorbetro.component.wechat.common.constants.WeChatConstants;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import redis.clients.jedis.Jedis;

/** The share signature through CommonServlet against the WeChat API stand-in in stubs/, and the Redis caches. */
public class WechatShareTest {

	private static Process stub;

	@BeforeClass
	public static void startStub() throws Exception {
		// getPort() gives -1 when the URL has no explicit port, so API_URL has to name one.
		int port = URI.create(WeChatConstants.API_URL).getPort();
		// The java launcher runs the single source file directly, and inheritIO shows its output
		// in the test log.
		stub = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/WechatApiStub.java", String.valueOf(port), WeChatConstants.APPID, WeChatConstants.APP_SECRET)
				.inheritIO().start();
		// Polls for up to 100 × 200 ms, about 20 seconds, and returns on the first accepted
		// connection; if none comes, setup goes on and the first request fails.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	private static JSONObject share(String url) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/commonServlet");
		request.addParameter("servlettype", "wechat");
		request.addParameter("configType", "share");
		request.addParameter("url", url);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new CommonServlet().service(request, response);
		return JSONObject.fromObject(response.getContentAsString());
	}

	@Test
	public void shareSignsTheUrlWithTheTicketOfTheCachedToken() throws Exception {
		String url = "http://example.com/a?b=1";
		JSONObject first = share(url);
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			String token = jedis.get("ACCESS_TOKEN");
			long ttl = jedis.ttl("ACCESS_TOKEN");
			// A TTL between 6990 and 7000 seconds means the token was stored with a 7000-second
			// lifetime, leaving 10 seconds for the run.
			assertTrue("ttl " + ttl, ttl > 6990 && ttl <= 7000);

			JSONObject second = share(url);
			// The second share has to reuse the cached token rather than fetch a new one.
			assertEquals(token, jedis.get("ACCESS_TOKEN"));
			// Fetches the ticket for the cached token directly, so it matches the one the servlet
			// signed with.
			String ticket = JSONObject.fromObject(new HttpGetCrawler().crawlData(WeChatConstants.API_URL
					+ "/cgi-bin/ticket/getticket?access_token=" + token + "&type=jsapi")).getString("ticket");
			// Both responses are signed with the same ticket but their own nonce and timestamp, so
			// each is rebuilt and hashed separately.
			for (JSONObject params : new JSONObject[] { first, second }) {
				assertEquals(WeChatConstants.APPID, params.get("appId"));
				String text = "jsapi_ticket=" + ticket + "&noncestr=" + params.get("nonceStr") + "&timestamp="
						+ params.get("timestamp") + "&url=" + url;
				StringBuilder sha1 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
					sha1.append(String.format("%02x", b));
				}
				assertEquals(sha1.toString(), params.get("signature"));
			}
		}
	}

	@Test
	public void instantCacheForgetsAfterItsExptime() throws Exception {
		InstantMemCache cache = new InstantMemCache();
		// With a 1-second expiry, the 1.5-second sleep below passes it, so the value has to be
		// gone.
		cache.setExptime(1);
		cache.set("wechat-share-test", "value");
		assertEquals("value", cache.get("wechat-share-test"));
		Thread.sleep(1500);
		assertNull(cache.get("wechat-share-test"));
	}
}
