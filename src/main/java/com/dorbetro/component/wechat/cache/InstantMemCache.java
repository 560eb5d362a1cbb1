/*
 * A RedisCache whose timeout and expiry come from this class rather than the parent. The timeout
 * is static, so setTimeout changes it for every instance. The expiry is read per instance from the
 * "instant_exptime" property when the object is constructed.
 */
package com.dorbetro.component.wechat.cache;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.util.PropUtils;

public class InstantMemCache extends RedisCache {
	private static long timeout = 3000;
	/**
	 * A value that Integer.parseInt cannot read throws NumberFormatException, so the instance is
	 * never created.
	 */
	private int exptime = Integer.parseInt(PropUtils.getProperty("instant_exptime", Constants.COMMON_FILE_NAME));

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(long timeout) {
		InstantMemCache.timeout = timeout;
	}

	@Override
	public int getExptime() {
		return exptime;
	}

	@Override
	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	/**
	 * Writes a key and reads it back after several pauses, printing what the cache returns each
	 * time.
	 */
	public static void main(String[] args) throws InterruptedException {
		InstantMemCache mem = new InstantMemCache();
		mem.set("123", "hahaha");
		Thread.sleep(1500);
		System.out.println(mem.get("123"));
		mem.set("123", "hehe");
		Thread.sleep(5000);
		System.out.println(mem.get("123"));
		Thread.sleep(15000);
		System.out.println(mem.get("123"));

	}
}
