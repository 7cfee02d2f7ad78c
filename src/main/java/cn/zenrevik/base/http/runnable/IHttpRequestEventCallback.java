package cn.zenrevik.base.http.runnable;

import cn.zenrevik.base.http.HttpResult;

/**
 * Hooks of a KwHttpRunnable: the cache decision and key, and the raw result of each request.
 */
public interface IHttpRequestEventCallback {

    void onRequestRespond(HttpResult result);

    boolean isRequestUseCache();

    String getRequestCacheKey();
}
