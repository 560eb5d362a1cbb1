package com.dorbetro.component.util;

public class NumberUtil {

	/**
	 * 判断字符串是否只由数字组成
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("[0-9]+");
	}
}
