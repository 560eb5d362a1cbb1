/*
 * Base for the HTTP crawlers, giving them an Apache HttpClient with default settings.
 */
package com.dorbetro.component.util.crawler;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public abstract class HttpCrawler extends DataCrawler {

	/**
	 * A new client for each request: the crawlers close it once the response is read.
	 */
	protected CloseableHttpClient getHttpClient() {
		// Each call builds a new client, so none of its connections or cookies are shared between
		// requests.
		return HttpClients.createDefault();
	}
}
