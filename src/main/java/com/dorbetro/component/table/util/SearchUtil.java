package com.dorbetro.component.table.util;

/**
 * 查询操作工具类
 *
 *
 */
public class SearchUtil {
	
	
	public static String getSearchType(Integer type) {
		// A null type throws NullPointerException on unboxing, and codes outside 1 to 8 return
		// null.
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
