/*
 * Holds a shared message constant for parsing that yields no data.
 */
package com.dorbetro.component.wechat.common.constants;

public interface ParseCsts {

	public static final String MSG_PARSE_NO_DATA = "解析无数据";
}
