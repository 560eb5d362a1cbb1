/*
 * Sends an HTTP POST and stores the response body as text, following the same init-then-getDoc
 * cycle as the GET crawler. Here datas become the request body instead of query parameters. When
 * the Content-Type entry in headers is exactly application/json, the body is the JSON string held
 * under the "json" key. Otherwise every datas entry becomes a URL-encoded form field. As with GET,
 * the client is closed after each fetch, so each getDoc needs a new init.
 */
package com.dorbetro.component.util.crawler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostCrawler extends HttpCrawler {
	private HttpClient httpClient;
	private HttpPost httpPost;

	@Override
	public void getDoc() {
		try {
			// The response is always closed after its body has been read, and the client is closed
			// in the outer finally even when execution fails.
			resp = httpClient.execute(httpPost);
			try {
				HttpEntity entity = resp.getEntity();
				if (headers != null) {
					if (headers.get(ENCODING) != null) {
						content = EntityUtils.toString(entity, headers.get(ENCODING));
					} else {
						content = EntityUtils.toString(entity);
					}
				} else {
					// encoding is applied only when there is no headers map. A headers map without
					// a charset entry uses the library default.
					content = EntityUtils.toString(entity, encoding);
				}
			} finally {
				((CloseableHttpResponse) resp).close();
			}
		} catch (IOException e) {
			throw new ParseDataException("抓取网页失败,uri：" + uri + "，原因：" + e.getMessage(), e);
		} finally {
			try {
				((CloseableHttpClient) httpClient).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private HttpPost getHttpPost() throws UnsupportedEncodingException {
		httpPost = new HttpPost(uri);
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOut).setConnectTimeout(timeOut).build();
		httpPost.setConfig(requestConfig);
		return httpPost;
	}

	@Override
	protected void init() {
		httpClient = getHttpClient();
		try {
			httpPost = getHttpPost();
		} catch (UnsupportedEncodingException e) {
			throw new ParseDataException("抓取网页失败,uri：" + uri + "，原因：" + e.getMessage(), e);
		}
		if (headers == null || headers.size() == 0) {

		} else {
			// The defaults are applied before the caller's headers, so a caller entry with the
			// same name overrides them.
			httpPost.setHeader("User-Agent", USER_AGENT);
			httpPost.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
			for (String key : headers.keySet()) {
				// The charset entry is only a setting, so it is left out of the request headers.
				if (key.equals(ENCODING)) {
					continue;
				}
				httpPost.setHeader(key, headers.get(key).toString());
			}
		}
		if (datas == null || datas.size() == 0) {
		} else {
			// The match is exact and case-sensitive: "application/json; charset=utf-8" does not
			// match and takes the form branch.
			if (headers != null && headers.get(CONTENT_TYPE) != null && headers.get(CONTENT_TYPE).equals(APPLICATION_JSON)) {
				// Like the form fields, the JSON body defaults to UTF-8 when no charset entry is given.
				StringEntity se = new StringEntity(datas.get(CONTENT_JSON), headers.get(ENCODING) != null ? headers.get(ENCODING) : "UTF-8");
				se.setContentType(CONTENT_TYPE_TEXT_JSON);
				httpPost.setEntity(se);
			} else {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for (String key : datas.keySet()) {
					// Null values are added as they are; the fields keep the map's iteration
					// order.
					formparams.add(new BasicNameValuePair(key, datas.get(key)));
				}
				UrlEncodedFormEntity entity;
				if (headers != null && headers.get(ENCODING) != null) {
					entity = new UrlEncodedFormEntity(formparams, Charset.forName(headers.get(ENCODING)));
				} else {
					entity = new UrlEncodedFormEntity(formparams, Consts.UTF_8);
				}
				httpPost.setEntity(entity);
			}
		}
		if (cookies == null || cookies.size() == 0) {
		} else {
			StringBuffer sb = new StringBuffer();
			for (String key : cookies.keySet()) {
				sb.append(key + "=" + cookies.get(key)).append(";");
			}
			// The pairs are joined as name=value with ';' between them; the non-empty check
			// guarantees there is a trailing ';' to strip.
			httpPost.setHeader("Cookie", sb.toString().substring(0, sb.length() - 1));
		}
	}

	@Override
	protected void checkData() {
		// A null body is reported as an exception with the uri in the message.
		if (content == null) {
			throw new ParseDataException("解析无数据,uri:" + uri);
		}
	}
}
