/*
 * Base for HTTP runnables that pass each parsed result to a KwApiV2Listener and plug cache and
 * logging hooks into KwHttpRunnable. The constructor installs a callback that supplies the cache
 * key (the URL unless overridden) and the caching flag, and logs the response when a subclass
 * provides log properties.
 */
package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.open.KwApiV2Listener;

public abstract class KwOldApiHttpRunnable<T> extends KwHttpRunnable<T> {

    /**
     * Read once per instance at construction, so a later change to the setting does not affect
     * runnables already created.
     */
    private final boolean useCache = CacheKeyUtils.isRequestCacheEnabled();

    public static class MyDataResult<T> extends DataResult<T> {

    }

    /**
     * 请求结果的回调
     */
    private KwApiV2Listener<T> listener;

    public KwOldApiHttpRunnable() {
        setHttpRequestEventCallback(new IHttpRequestEventCallback() {
            @Override
            public String getRequestCacheKey() {
                return getCacheKey();
            }

            @Override
            public boolean isRequestUseCache() {
                return useCache;
            }

            @Override
            public void onRequestRespond(HttpResult result) {
                CgiRequestLog.Properties properties = getRequestLog();

                if (properties != null) {
                    properties.setResult(result);
                    CgiRequestLog.logCgiRequest(properties);
                }
            }
        });
    }

    /**
     * Subclasses can override this to build the cache key from something other than the URL.
     */
    protected String getCacheKey() {
        return getUrl();
    }

    public void setListener(KwApiV2Listener<T> listener) {
        this.listener = listener;
    }

    /*
     * 回调该次请求的让调用方可以得到的数据实体
     */
    @Override
    protected void onResult(DataResult<T> dataResult) {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onResult(dataResult);
        }
    }

    /**
     * 请求的日志属性，默认不记录
     */
    protected CgiRequestLog.Properties getRequestLog() {
        // A subclass that returns properties here turns on logging, since onRequestRespond stores
        // the result on them and logs them.
        return null;
    }
}
