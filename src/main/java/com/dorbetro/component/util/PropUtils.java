/*
 * Reads values from UTF-8 properties files on the classpath. Each file is loaded once and cached
 * by name, so later edits to the file are not seen until restart. The shorter getProperty
 * overloads call the full one with trim off and a null default.
 */
package com.dorbetro.component.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取classpath下的properties配置文件
 */
public class PropUtils {

	/** 已加载的配置文件，按文件名缓存 */
	private static Map<String, Properties> files = new HashMap<String, Properties>();

	public static String getProperty(String key, String fileName) {
		return getProperty(key, fileName, false);
	}

	public static String getProperty(String key, String fileName, boolean trim) {
		return getProperty(key, fileName, trim, null);
	}

	/**
	 * @param key 配置项
	 * @param fileName 不带.properties后缀的文件名
	 * @param trim 是否去掉值两端的空白
	 * @param defaultValue 文件或配置项不存在时的返回值
	 */
	public static String getProperty(String key, String fileName, boolean trim, String defaultValue) {
		// Trimming applies only to a found value; the default is returned as given.
		String value = load(fileName).getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		return trim ? value.trim() : value;
	}

	/**
	 * Synchronized because the cache is a plain HashMap shared by all callers.
	 */
	private static synchronized Properties load(String fileName) {
		Properties properties = files.get(fileName);
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PropUtils.class.getClassLoader().getResourceAsStream(fileName + ".properties")) {
				// A missing file leaves the Properties empty, so every key falls back to its
				// default.
				if (in != null) {
					// Reading through a UTF-8 Reader lets the files hold non-ASCII values without
					// escapes.
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cached even when reading failed, so a missing or broken file is not read again.
			files.put(fileName, properties);
		}
		return properties;
	}
}
