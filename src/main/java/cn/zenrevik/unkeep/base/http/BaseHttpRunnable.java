/*
 * Runs one HTTP request on the thread that calls run() and delivers either parsed data or an error
 * code to a callback. Subclasses supply the URL, parser and log properties, and may supply a post
 * body, cache key and login check. run() opens a fresh session and checks login and URL. Offline,
 * it falls back to cached bytes; otherwise it issues a GET or POST, logs it, parses, delivers, and
 * caches the raw bytes after a success. The session field doubles as the cancel flag: null means
 * cancelled, so the instance reads as cancelled until run() starts.
 */
package cn.zenrevik.unkeep.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.Cancellable;

public abstract class BaseHttpRunnable<T> implements Runnable, Cancellable {

    private static final String tag = BaseHttpRunnable.class.getSimpleName();

    /**
     * Volatile because cancel() and isCancelled() may run on a different thread from run().
     */
    private volatile HttpSession session;
    private HttpResultCallback<T> callback;
    private Handler handler;

    // 0: GET, otherwise POST
    private int httpMethod = 0;
    private boolean needLogin = false;
    /**
     * Defaults to the global setting. When false, no cache is written, and the offline path
     * reports -1004 at once.
     */
    private boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();
    /**
     * When true, the offline path reports an error instead of reading the cache.
     */
    private boolean forceFetch = false;

    /**
     * Category used by readCache for the expiry check, delete and read.
     */
    private CacheCategoryNames cacheCategory = CacheCategoryNames.CATEGORY_QUKU_TYPE;

    protected abstract String getUrl();

    protected abstract CgiRequestLog.Properties getLogProperties();

    protected abstract IKwParser<T> getParser();

    protected byte[] getPostBody() {
        return null;
    }

    protected String getCacheKey() {
        return null;
    }

    protected boolean checkLogon() {
        return false;
    }

    private void saveCache(String key, byte[] data) {
        if (!cacheEnabled) {
            return;
        }
        CacheKeyUtils.saveCache(key, data);
    }

    /**
     * Reached only when the network is disconnected. Each failed guard reports -1004. Only a
     * non-empty, unexpired entry under the subclass's cache key is parsed and delivered with code
     * 0. A parser exception becomes -1004 as well.
     */
    private void fallbackToCache() {
        if (!cacheEnabled) {
            sendError(-1004, "网络请求错误", null);
            KwLog.logError(tag, "no network");
            return;
        }
        if (forceFetch) {
            sendError(-1004, "网络请求错误", null);
            KwLog.logInfo(tag, "forceFetchData");
            return;
        }
        String cacheKey = getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            sendError(-1004, "网络请求错误", null);
            KwLog.logDebug(tag, "cache key is null");
            return;
        }
        byte[] cache = readCache(cacheKey);
        if (cache != null && cache.length != 0) {
            IKwParser<T> parser = getParser();
            try {
                IKwParser.Result<T> parseResult = parser.parse(cache);
                sendResult(0, "获取成功", parseResult.getMessage(), parseResult.getData());
            } catch (Throwable th) {
                sendError(-1004, "网络请求错误", null);
            }
            KwLog.logDebug(tag, "get from cache");
        } else {
            sendError(-1004, "网络请求错误", null);
            KwLog.logDebug(tag, "cache data is null");
        }
    }

    /**
     * An expired entry is deleted before returning null, so the next lookup also misses without
     * rechecking its age.
     */
    private byte[] readCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        if (CacheMgr.getInstance().isExpired(cacheCategory.getCategoryName(), cacheKey)) {
            CacheMgr.getInstance().delete(cacheCategory.getCategoryName(), cacheKey);
            return null;
        }
        return CacheMgr.getInstance().read(cacheCategory.getCategoryName(), cacheKey);
    }

    private void sendError(int errorCode, String message, String infoDigest) {
        sendResult(errorCode, message, infoDigest, null);
    }

    /**
     * The result is logged before the cancel and callback checks, so dropped results still appear
     * in the log.
     */
    private void sendResult(final int errorCode, final String message, final String infoDigest, final T resultData) {
        LogMgr.logWarn(tag, "sendResult code:" + errorCode + " message: " + message + " extra:" + infoDigest);

        if (isCancelled()) {
            LogMgr.logWarn(tag, "user cancel");
            return;
        }

        // The callback is copied into a final local. A posted runnable therefore still calls it
        // even if cancel() clears the field before the handler runs.
        final HttpResultCallback<T> resultCallback = getCallback();
        if (resultCallback == null) {
            LogMgr.logInfo(tag, "callback is null，callback cancel");
            return;
        }

        //handler为空，在当前线程回调
        if (handler == null) {
            LogMgr.logInfo(tag, "handler is null,在当前线程回调");
            resultCallback.onResult(errorCode, message, infoDigest, resultData);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogMgr.logInfo(tag, "handler is " + handler + ",在handler线程回调");
                resultCallback.onResult(errorCode, message, infoDigest, resultData);
            }
        });
    }

    /**
     * The callback is cleared first, so any later sendResult finds no callback and drops the
     * result. The session is only touched when it is non-null, which avoids dereferencing null on
     * a repeat cancel or a cancel before run().
     */
    @Override
    public void cancel() {
        this.callback = null;
        if (!this.isCancelled()) {
            this.session.cancel();
            this.session = null;
        }
    }

    protected HttpResultCallback<T> getCallback() {
        return this.callback;
    }

    @Override
    public boolean isCancelled() {
        return this.session == null;
    }

    public void setCacheEnabled(boolean enable) {
        this.cacheEnabled = enable;
    }

    public void setCallback(HttpResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Any session left from an earlier run is cancelled, so the same instance can be run again. A
     * cancel() made before run() leaves the callback null, so this run's results are dropped.
     */
    @Override
    public final void run() {
        if (session != null) {
            session.cancel();
            session = null;
        }
        // The request uses this local reference, so cancel() setting the field to null mid-request
        // cannot cause a null dereference here.
        final HttpSession currentSession = new HttpSession();
        session = currentSession;

        // checkLogon is consulted only when needLogin has been set. The default false skips it.
        if (needLogin && !checkLogon()) {
            sendError(-10003, "用户未登录", null);
            return;
        }

        String url = getUrl();
        KwLog.logInfo(tag, "url:" + url);
        if (TextUtils.isEmpty(url)) {
            sendError(-10001, "URL 为空", null);
            return;
        }

        // Only a disconnected network reaches the cache. A request that fails while connected
        // reports -1004 without trying the cache.
        if (!NetworkStateUtil.isConnected()) {
            fallbackToCache();
            return;
        }

        HttpResult response = null;
        // Any non-zero httpMethod means POST with the subclass's body.
        if (this.httpMethod == 0) {
            response = currentSession.get(url);
        } else {
            response = currentSession.post(url, getPostBody());
        }

        // Logging is optional. A subclass returning null skips it.
        CgiRequestLog.Properties data = getLogProperties();
        if (data != null) {
            data.setResult(response);
            CgiRequestLog.logCgiRequest(data);
        }

        if (response.isOk()) {
            IKwParser<T> parser = getParser();
            if (parser == null) {
                sendError(-10002, "没有解析器", null);
                return;
            }

            // Checked before parsing so a cancelled request does no parse work.
            if (isCancelled()) {
                LogMgr.logWarn(tag, "user cancel");
                return;
            }

            IKwParser.Result<T> parseResult = parser.parse(response.data);
            // Parser code 0 is the only success. The raw response bytes are cached after delivery,
            // not the parsed data, so fallbackToCache can run the same parser on them later.
            if (parseResult.getCode() == 0) {
                sendResult(0, "获取成功", parseResult.getMessage(), parseResult.getData());
                if (response.data != null && getCacheKey() != null) {
                    saveCache(getCacheKey(), response.data);
                }
            } else {
                // A non-zero parser code is passed through unchanged, with the parser's message as
                // the digest.
                sendError(parseResult.getCode(), "解析数据出错", parseResult.getMessage());
            }
        } else {
            sendError(-1004, "网络请求错误", response.errorDescription);
        }
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

}
