/*
 * Unchecked error the crawlers raise, optionally carrying the underlying cause.
 */
package com.dorbetro.component.util.crawler;

public class ParseDataException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParseDataException(String message) {
		super(message);
	}

	public ParseDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
