package com.s.core.http;

/**
 * A stored request that SRequestCacheManager replays, with its id and the number of failed
 * replays so far.
 */
public class SRequestCache extends SRequest {

    public String id;           /** 缓存记录ID */
    public int retryTimes;      /** 已重试次数 */

    public SRequestCache() {
    }

    public SRequestCache(String id, SRequest request) {
        super(request.method, request.url, request.params, request.listener);
        this.id = id;
    }

    public void setListener(SRequestListener listener) {
        this.listener = listener;
    }
}
