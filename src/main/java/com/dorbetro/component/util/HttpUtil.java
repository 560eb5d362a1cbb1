/*
 * Reads the whole request body as text, in blocks of 4096 chars, assuming UTF-8 when the client
 * sent no charset.
 */
package com.dorbetro.component.util;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil {

	/**
	 * 读取请求体文本
	 */
	public static String getRequestPostStr(HttpServletRequest request) throws IOException {
		// The encoding has to be set before getReader(), since the reader's charset is fixed once
		// it exists.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding("UTF-8");
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = request.getReader();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) != -1;) {
			sb.append(buffer, 0, n);
		}
		return sb.toString();
	}
}
