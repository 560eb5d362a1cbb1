/*
 * Sends an HTTP GET and stores the response body as text. init takes a client from getHttpClient,
 * builds the request with the timeout, and adds headers. It turns datas into query parameters and
 * joins cookies into a Cookie header. getDoc runs that request, decodes the body into content, and
 * then closes both the response and the client. Because the client is closed after every fetch,
 * init has to build a new one before the next getDoc, which crawlData does.
 */
package com.dorbetro.component.util.crawler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetCrawler extends HttpCrawler {
	private HttpClient httpClient;
	private HttpGet httpGet;

	@Override
	public void getDoc() {
		try {
			resp = httpClient.execute(httpGet);
			try {
				HttpEntity entity = resp.getEntity();
				// A charset entry in headers, under the ENCODING key, selects the decoding
				// charset. Otherwise EntityUtils uses the charset from the response's Content-Type
				// or its own default, and the encoding field is not consulted here.
				if (headers != null) {
					if (headers.get(ENCODING) != null) {
						content = EntityUtils.toString(entity, headers.get(ENCODING));
					} else {
						content = EntityUtils.toString(entity);
					}
				} else {
					content = EntityUtils.toString(entity);
				}
			} finally {
				((CloseableHttpResponse) resp).close();
			}
		} catch (IOException e) {
			// Read or connection failures are rethrown with the uri in the message. The finally
			// below still closes the client.
			throw new ParseDataException("抓取网页失败,uri：" + uri + "，原因：" + e.getMessage(), e);
		} finally {
			// A failure to close the client is printed rather than thrown, so it cannot hide the
			// fetch result or exception.
			try {
				((CloseableHttpClient) httpClient).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private HttpGet getHttpGet() {
		httpGet = new HttpGet(uri);
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOut).setConnectTimeout(timeOut).build();
		httpGet.setConfig(requestConfig);
		return httpGet;
	}

	@Override
	protected void init() {
		httpClient = getHttpClient();
		httpGet = getHttpGet();
		// The default User-Agent and Accept-Language are added only when headers has entries. They
		// are set before the loop, so a caller entry with the same name replaces them.
		if (headers == null || headers.size() == 0) {
		} else {
			httpGet.setHeader("User-Agent", USER_AGENT);
			httpGet.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
			for (String key : headers.keySet()) {
				// A null value in headers throws NullPointerException here.
				httpGet.setHeader(key, headers.get(key).toString());
			}
		}
		if (datas == null || datas.size() == 0) {
		} else {
			URIBuilder uriBuilder = null;
			try {
				uriBuilder = new URIBuilder(uri);
				if (headers != null && headers.get(ENCODING) != null) {
					uriBuilder.setCharset(Charset.forName(headers.get(ENCODING)));
				}
				for (String key : datas.keySet()) {
					if (key.equals("#")) {
						uriBuilder.setFragment(datas.get(key).toString());
					} else {
						uriBuilder.setParameter(key, datas.get(key).toString());
					}
				}
				httpGet.setURI(uriBuilder.build());
			} catch (URISyntaxException e) {
				throw new ParseDataException("获取httpget失败,uri：" + uri + "，原因：" + e.getMessage(), e);
			}
		}
		if (cookies == null || cookies.size() == 0) {
		} else {
			StringBuffer sb = new StringBuffer();
			for (String key : cookies.keySet()) {
				sb.append(key + "=" + cookies.get(key)).append(";");
			}
			// Each cookie is written as name=value followed by ';', and the last ';' is cut off:
			// {a=1, b=2} gives "a=1;b=2", in the map's iteration order.
			httpGet.setHeader("Cookie", sb.toString().substring(0, sb.length() - 1));
		}
	}

	@Override
	protected void checkData() {
		if (content == null) {
			throw new ParseDataException("解析无数据,uri:" + uri);
		}
	}

	/**
	 * Prints a sample URI assembled with URIBuilder, including a custom query and a fragment.
	 */
	public static void main(String[] args) throws URISyntaxException {
		URI uri = new URIBuilder().setScheme("http").setHost("www.google.com").setPath("/search").setParameter("q", "httpclient").setParameter("btnG", "Google Search").setParameter("aq", "f")
				.setParameter("oq", "").setCustomQuery("123").setFragment("abc").build();
		System.out.println(uri.toString());
	}

}
