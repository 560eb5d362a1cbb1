/*
 * Fetches a WeChat access_token and a jsapi ticket over HTTP GET and reads each from its JSON
 * reply. getAccessToken keeps the token in a NormalMemCache. getTicket needs that token as input,
 * so a token must be obtained first.
 */
package com.dorbetro.component.wechat.service;

import com.dorbetro.component.util.crawler.HttpGetCrawler;
import com.dorbetro.component.wechat.cache.NormalMemCache;
import com.dorbetro.component.wechat.common.constants.WeChatConstants;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class WeChatService {

	// 公共类对象
	private NormalMemCache cache = new NormalMemCache();
	private HttpGetCrawler get = new HttpGetCrawler();
	private Map<String,String> datas = new HashMap<String,String>();
	private Logger log = Logger.getLogger(getClass());
	/**
	 * This flag is static, so every instance shares it. Starting as true makes the first
	 * getAccessToken call fetch from the API even if the cache already holds a token.
	 */
	private static boolean tokenCacheSwitch = true;
	
	/**
	 * 
	 * @Description :  获取调用jssdk所需要的ticket
	 */
	public String getTicket(String access_token){
		String ticket_url = WeChatConstants.API_URL + "/cgi-bin/ticket/getticket?access_token=ACCESS_TOKEN&type=jsapi";
		ticket_url = ticket_url.replace("ACCESS_TOKEN", access_token);
		// An empty or null reply leaves ticket null.
		String content = get.crawlData(ticket_url, null, datas, null, null);//抓取的内容
		String ticket = null;
		if(content != null && !content.equals("")){
			JSONObject json = JSONObject.fromObject(content);
			ticket = json.getString("ticket");
		}
		return ticket;
	}
	
	/**
	 * 
	 * @Description : 获取调用微信接口的access_token，同时存到cache中
	 */
	public String getAccessToken(){
		String access_token = cache.get("ACCESS_TOKEN");
		// The API is called when the cache has no token or the switch is still set. Otherwise the
		// cached token is returned.
		if(access_token == null || access_token.length() <= 0 || tokenCacheSwitch){
			String url = WeChatConstants.API_URL + "/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";
			url = url.replace("APPID", WeChatConstants.APPID);
			url = url.replace("APPSECRET", WeChatConstants.APP_SECRET);
			String content = get.crawlData(url, null, datas, null, null);//抓取的内容
			if(content != null && !content.equals("")){
				JSONObject json = JSONObject.fromObject(content);
				access_token = json.getString("access_token");
				//对过期的时间设置少点，以免发生过期情况
				int expires = Integer.parseInt(json.getString("expires_in"));//有效值
				// An expires_in of 7200 caches the token for 7000, so it leaves the cache before
				// the server treats it as expired.
				cache.set("ACCESS_TOKEN", access_token, expires-200);
			}
			// The switch is cleared even when the reply was empty, so from then on only an empty
			// cache triggers a fetch.
			tokenCacheSwitch = false;
		}else{
			access_token = cache.get("ACCESS_TOKEN");
		}
		return access_token;
	}
	
}
