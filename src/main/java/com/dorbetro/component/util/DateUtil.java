/*
 * Rewrites database date text into another pattern by trying each database pattern in turn, and
 * returns the input unchanged when none of them parses it.
 */
package com.dorbetro.component.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

	/** 数据库日期时间、日期、时间的文本格式 */
	private static final String[] DB_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

	/**
	 * 将数据库返回的日期文本按pattern重新格式化，无法解析时原样返回
	 */
	public static String formatDbDate(String value, String pattern) {
		for (String dbPattern : DB_PATTERNS) {
			try {
				// The full date-time pattern is tried first because parse() accepts a leading
				// match, so "yyyy-MM-dd" would also accept date-time text and drop its time part.
				return new SimpleDateFormat(pattern).format(new SimpleDateFormat(dbPattern).parse(value));
			} catch (ParseException e) {
				continue;
			}
		}
		return value;
	}
}
