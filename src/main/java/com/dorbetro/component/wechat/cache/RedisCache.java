/*
 * Stores and reads string values in Redis, opening a new connection for each call and closing it
 * afterwards. The host and port come from the common properties file, with defaults; the timeout
 * and default expiry can be changed per instance.
 */
package com.dorbetro.component.wechat.cache;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.util.PropUtils;

import redis.clients.jedis.Jedis;

/**
 * Redis上的缓存，值在exptime秒后过期
 */
public class RedisCache {

	/**
	 * Read once when the class loads, so later changes to the properties file or its name do not
	 * apply.
	 */
	private static final String HOST = PropUtils.getProperty("redis.host", Constants.COMMON_FILE_NAME, true, "127.0.0.1");
	/**
	 * A non-numeric port value makes class initialisation fail.
	 */
	private static final int PORT = Integer.parseInt(PropUtils.getProperty("redis.port", Constants.COMMON_FILE_NAME, true, "6379"));

	/** 连接超时，毫秒 */
	private long timeout = 3000;
	/** 默认过期时间，秒 */
	private int exptime = 7200;

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public int getExptime() {
		return exptime;
	}

	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	/**
	 * 不存在或已过期时返回null
	 */
	public String get(String key) {
		try (Jedis jedis = connect()) {
			// Returns null when the key is missing or has expired.
			return jedis.get(key);
		}
	}

	public void set(String key, String value) {
		set(key, value, getExptime());
	}

	public void set(String key, String value, int seconds) {
		try (Jedis jedis = connect()) {
			// Every value is written with an expiry, in seconds.
			jedis.setex(key, seconds, value);
		}
	}

	private Jedis connect() {
		// The millisecond timeout is narrowed to int for the Jedis constructor.
		return new Jedis(HOST, PORT, (int) getTimeout());
	}
}
