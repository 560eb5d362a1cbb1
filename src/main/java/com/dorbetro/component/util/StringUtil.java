/*
 * String helpers for joining an array with commas and turning some full-width punctuation into
 * ASCII.
 */
package com.dorbetro.component.util;

public class StringUtil {
	
	/**
	 * 字符串数组拼接 
	 * @param stringArray
	 * @return
	 */
	public static String getString(String[] stringArray) {
		if(stringArray == null || stringArray.length <= 0){
			return null;
		}
		// Elements are joined by a comma without spaces, and a null element is appended as the
		// text null, so [a,null,b] gives a,null,b.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < stringArray.length; i++) {
			if(i > 0) {
				sb.append(","); 
			}
			sb.append(stringArray[i]);
		}
		return sb.toString();
	 }
	
	/**
     * 中文特殊字符串转换成英文
     */
	public static String toEnCharacter(String s) {
		if (s == null || "".equals(s)) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			// Only the listed full-width signs and the left curly quotes are mapped, and every
			// other character is copied as is; for example ＜b＞ becomes <b>.
			switch (c) {
				case '＜':
					sb.append('<');
					break;
				case '＞':
					sb.append('>');
					break;
				case '“':
					sb.append('"');
					break;
				case '‘':
					sb.append('\'');
					break;
				case '＆':
					sb.append('&');
					break;
				case '＼':
					sb.append('\\');
					break;
				case '＃':
					sb.append('#');
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}
}
