/*
 * Fetches a page and returns its body as a string, with the request built and run by subclasses.
 * Each crawlData overload stores the uri, headers, datas and cookies in instance fields and may
 * update the timeout or charset. It then calls init() to build the request from those fields and
 * getDoc() to run it and fill resp and content. The request state lives in fields, so each call on
 * an instance overwrites the previous call's inputs and result.
 */
package com.dorbetro.component.util.crawler;

import java.util.Map;

import org.apache.http.HttpResponse;

public abstract class DataCrawler {
	
	/**
	 * The default charset, and the headers key for a charset entry.
	 */
	public static String ENCODING = "utf-8";
	public static String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.81 Safari/537.36";
	public static final String TIME_OUT = "timeOut";
	public static final String COOKIES = "cookies";
	public static final String HEADERS = "headers";
	public static final String DATAS = "datas";
	public static final String REFERER = "referer";
	public static final String HOST = "host";
	public static final String IGNORE_HTTP_ERRORS = "ignoreHttpErrors";
	public static final String ACCEPT = "Accept";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String APPLICATION_JSON = "application/json";
	public static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	public static final String CONTENT_JSON = "json";
	public static final String CONTENT_TYPE = "Content-Type";
	protected static final String PAGENUM = "pageNum";
	protected static final String PAGENO = "pageNo";
	protected static final String PAGEINDEX = "pageIndex";
	protected static final String CURRENTPAGE = "currentPage";
	/**
	 * Subclasses pass this as both the connect and socket timeout of the request, in milliseconds.
	 */
	protected int timeOut = 5000;
	/**
	 * This crawler's default charset. The six-argument crawlData sets it; a null keeps the last one.
	 */
	protected String encoding = ENCODING;
	protected Map<String, String> headers, datas, cookies;
	protected String uri;

	protected HttpResponse resp;
	protected String content;

	public String crawlData(String uri) {
		// Passing the field back in keeps the current timeout, which may have been changed by an
		// earlier call.
		return crawlData(uri, null, null, null, timeOut);
	}

	public String crawlData(String uri, Map<String, String> cookies) {
		// A null timeout also leaves the stored timeout unchanged.
		return crawlData(uri, null, null, cookies, null);
	}

	public String crawlData(String uri, Map<String, String> headers, Map<String, String> datas, Map<String, String> cookies, Integer timeOut) {
		this.uri = uri;
		this.headers = headers;
		this.datas = datas;
		this.cookies = cookies;
		// A given timeout persists: after crawlData(u, null, null, null, 10000), a later
		// crawlData(u) also uses 10000.
		if (timeOut != null) {
			this.timeOut = timeOut;
		}
		// init must come first, because getDoc runs the request object that init builds from the
		// fields set above.
		init();
		getDoc();
		return content;
	}

	public String crawlData(String uri, Map<String, String> headers, Map<String, String> datas, Map<String, String> cookies, Integer timeOut, String encoding) {
		this.uri = uri;
		this.headers = headers;
		this.datas = datas;
		this.cookies = cookies;
		if (timeOut != null) {
			this.timeOut = timeOut;
		}
		if (encoding != null) {
			this.encoding = encoding;
		}
		init();
		getDoc();
		return content;
	}

	protected abstract void init();

	protected abstract void getDoc();

	/**
	 * Subclasses close this response after reading its body, so only its status and headers stay
	 * usable.
	 */
	public HttpResponse getResp() {
		return resp;
	}

	protected abstract void checkData();
}
