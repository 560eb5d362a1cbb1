/*
 * Checks text before it is concatenated into SQL, and maps numeric search codes to SQL comparison
 * operators.
 */
package com.dorbetro.component.table.util;

import java.util.regex.Pattern;

/**
 * 查询操作工具类
 *
 *
 */
public class SearchUtil {
	
	/** 字段名，如 name、s.name */
	public static final Pattern COLUMN = Pattern.compile("\\w+(\\.\\w+)*");
	/** 表名及别名，如 user_infomations s */
	private static final String TABLE_NAME = "\\s*\\w+(\\.\\w+)?(\\s+(?i:as\\s+)?\\w+)?\\s*";
	/** 逗号分隔的表名及别名 */
	public static final Pattern TABLE = Pattern.compile(TABLE_NAME + "(," + TABLE_NAME + ")*");
	/** 排序方式 */
	public static final Pattern ORDER = Pattern.compile("(?i)(asc|desc)?");
	
	/**
	 * 拼入SQL的表名、字段名、排序方式须整个符合pattern，否则抛出IllegalArgumentException
	 */
	public static String checkSql(Object text, Pattern pattern) {
		// The whole text must match, not just a prefix: s.name passes COLUMN, name;drop fails, and
		// ORDER also accepts an empty string.
		if (!pattern.matcher(String.valueOf(text)).matches()) {
			throw new IllegalArgumentException("不能拼入SQL：" + text);
		}
		return String.valueOf(text);
	}
	
	
	public static String getSearchType(Integer type) {
		// The Integer is unboxed, so a null type throws NullPointerException; any code outside 1
		// to 8 returns null.
		switch(type) {
			case 1:
				return ">";
			case 2:
				return ">=";
			case 3:
				return "=";
			case 4:
				return "<=";
			case 5:
				return "<";
			case 6:
				return "!=";
			case 7:
				return "like";
			case 8:
				return "in";
			default :
				return null;
		}
		
	}
}
