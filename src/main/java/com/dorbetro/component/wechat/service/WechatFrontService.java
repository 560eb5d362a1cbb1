/*
 * Builds the parameters a page needs to sign its WeChat JS-SDK calls. It obtains an access token
 * and a jsapi ticket through WeChatService, then signs the ticket, a random nonce, the current
 * time in seconds and the page URL with SHA-1.
 */
package com.dorbetro.component.wechat.service;

import com.dorbetro.component.wechat.common.constants.WeChatConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WechatFrontService {

	/**
	 * 生成前端调用JS-SDK所需的参数：appId、timestamp、nonceStr、signature
	 */
	public Map<String, Object> getFrontParams(String url) {
		WeChatService weChatService = new WeChatService();
		// The token has to be fetched first because the ticket request takes it.
		String ticket = weChatService.getTicket(weChatService.getAccessToken());
		// A random UUID without dashes gives a 32-character hex nonce.
		String nonceStr = UUID.randomUUID().toString().replace("-", "");
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The keys are in ascending order and the URL is used exactly as passed; WechatShareTest
		// rebuilds this same string to check the signature.
		String text = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + url;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", WeChatConstants.APPID);
		params.put("timestamp", timestamp);
		params.put("nonceStr", nonceStr);
		params.put("signature", sha1(text));
		return params;
	}

	private static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints a negative byte as its unsigned value, so every byte gives two
				// digits and the result is 40 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide SHA-1, so this only turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
