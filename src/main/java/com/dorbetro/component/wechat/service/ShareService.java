/*
 * Answers a WeChat share request by reading the url parameter, converting it with StringUtil, and
 * asking a new WechatFrontService for the front-end share parameters. The returned map is written
 * back as one JSON object.
 */
package com.dorbetro.component.wechat.service;

import com.dorbetro.component.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class ShareService{

	/**
	 * 根据请求中的url生成微信分享所需参数，并以JSON写回
	 */
	public void wechatShare(HttpServletRequest request,HttpServletResponse response) throws IOException{
		String url = request.getParameter("url");
		
		WechatFrontService wechatFrontService = new WechatFrontService();
		// A missing url skips the conversion and is passed on as null.
		if (url != null) {
			url = StringUtil.toEnCharacter(url);
		}
		Map<String,Object> shareMap = wechatFrontService.getFrontParams(url);
		
		response.setContentType("text/json");
		// The encoding is set before getWriter is called, so the writer encodes the JSON as UTF-8.
		response.setCharacterEncoding("UTF-8");
		JSONObject result = JSONObject.fromObject(shareMap);
		response.getWriter().write(result.toString());
		
	}

}
