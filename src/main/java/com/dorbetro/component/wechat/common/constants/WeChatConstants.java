/*
 * Holds the WeChat app id, secret and API base address read from the common properties file.
 */
package com.dorbetro.component.wechat.common.constants;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.util.PropUtils;

public class WeChatConstants {

	/**
	 * Read when the class is first used; changing Constants.COMMON_FILE_NAME later does not reload
	 * them, and a missing key leaves the value null.
	 */
	public static String APPID = PropUtils.getProperty("wechat.appId", Constants.COMMON_FILE_NAME, true);
	public static String APP_SECRET = PropUtils.getProperty("wechat.appSecret", Constants.COMMON_FILE_NAME, true);
	/** 微信接口地址 */
	public static String API_URL = PropUtils.getProperty("wechat.apiUrl", Constants.COMMON_FILE_NAME, true, "https://api.weixin.qq.com");
}
