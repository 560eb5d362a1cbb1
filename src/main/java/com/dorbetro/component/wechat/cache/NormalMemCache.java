package com.dorbetro.component.wechat.cache;

/**
 * WeChatService的缓存，如access_token
 */
public class NormalMemCache extends RedisCache {
}
