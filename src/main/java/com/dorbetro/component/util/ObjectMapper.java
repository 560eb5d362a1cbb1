package com.dorbetro.component.util;

import java.sql.ResultSet;

/**
 * Turns a ResultSet into one object; each implementation decides how many rows it reads.
 */
public interface ObjectMapper {
	
	/**
	 * 定义对象映射信息
	 * @param rs 数据集
	 * @return
	 */
	public Object mapping(ResultSet rs);

}
