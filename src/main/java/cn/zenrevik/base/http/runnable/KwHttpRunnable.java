/*
 * Runs one request on whichever thread calls run(): check() may answer at once, otherwise fetch
 * builds the result from the network or, offline, from the cache, and deliver passes it on. Every
 * path hands onResult a non-null DataResult, with failures turned into error codes rather than
 * exceptions. cancel may come from another thread; it aborts the current HttpSession and
 * suppresses delivery, even of a result already posted to the handler.
 */
package cn.zenrevik.base.http.runnable;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.Cancellable;

/**
 * One request: check(), then GET (or POST with getPostData()) of getUrl(), then parse(). The
 * result goes to onResult on the handler's thread, or on the running thread without a handler.
 * Without a network a cached body is parsed instead, when the event callback allows caching.
 */
public abstract class KwHttpRunnable<T> implements Runnable, Cancellable {
    private Handler handler;
    private boolean usePost = false;
    private IHttpRequestEventCallback eventCallback;
    /**
     * Volatile so that cancel on another thread sees the session that fetch creates.
     */
    private volatile HttpSession session;
    private volatile boolean cancelled = false;

    public KwHttpRunnable() {
    }

    public KwHttpRunnable(Handler handler) {
        this.handler = handler;
    }

    protected abstract String getUrl();

    protected abstract DataResult<T> parse(byte[] data);

    protected abstract void onResult(DataResult<T> result);

    /**
     * A non-null result stops the request and is delivered as it is.
     */
    protected DataResult<T> check() {
        return null;
    }

    /**
     * HttpSession.post sends a null body as an empty one.
     */
    protected byte[] getPostData() {
        return null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUsePost(boolean usePost) {
        this.usePost = usePost;
    }

    public void setHttpRequestEventCallback(IHttpRequestEventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void cancel() {
        // The flag is set first, so deliver drops whatever result the aborted session produces.
        cancelled = true;
        HttpSession s = session;
        if (s != null) {
            s.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        DataResult<T> result = check();
        if (result == null) {
            result = fetch();
        }
        deliver(result);
    }

    private DataResult<T> fetch() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return error(DataResult.CODE_URL_ERROR, DataResult.MESSAGE_URL_ERROR);
        }
        String cacheKey = null;
        // A cache key is taken only when a callback is set and asks for caching; otherwise the
        // offline path finds no cache entry and the body is never saved.
        if (eventCallback != null && eventCallback.isRequestUseCache()) {
            cacheKey = eventCallback.getRequestCacheKey();
        }
        // Offline, a cached body is parsed as if it had just arrived; without a usable entry the
        // result is the no-connect error.
        if (!NetworkStateUtil.isConnected()) {
            byte[] cached = readCache(cacheKey);
            if (cached != null) {
                return parseData(cached);
            }
            return error(DataResult.CODE_NO_CONNECT, DataResult.MESSAGE_NO_CONNECT);
        }
        // A new session per request, kept in the field so cancel can abort it.
        session = new HttpSession();
        HttpResult response = usePost ? session.post(url, getPostData()) : session.get(url);
        if (eventCallback != null) {
            // The callback sees the raw response of every request that was sent, failed ones
            // included.
            eventCallback.onRequestRespond(response);
        }
        if (!response.isOk()) {
            DataResult<T> result = error(DataResult.CODE_HTTP_ERROR, DataResult.MESSAGE_HTTP_ERROR);
            // For example a 404 gives extra "404 HTTP 404", and an I/O failure gives -1 followed
            // by the exception's message.
            result.setExtra(response.code + " " + response.errorDescription);
            return result;
        }
        if (response.data == null || response.data.length == 0) {
            return error(DataResult.CODE_DATA_EMPTY, DataResult.MESSAGE_DATA_EMPTY);
        }
        DataResult<T> result = parseData(response.data);
        // Only a body that parsed successfully, is marked cacheable and has a key is saved for
        // offline use.
        if (result.success() && result.canCache() && !TextUtils.isEmpty(cacheKey)) {
            CacheKeyUtils.saveCache(cacheKey, response.data);
        }
        return result;
    }

    private DataResult<T> parseData(byte[] data) {
        try {
            DataResult<T> result = parse(data);
            // A null from parse or an exception in it becomes an error result, so onResult never
            // receives null.
            if (result == null) {
                return error(DataResult.CODE_PARSE_RETURN_NULL, DataResult.MESSAGE_PARSE_RETURN_NULL);
            }
            return result;
        } catch (Exception e) {
            DataResult<T> result = error(DataResult.CODE_PARSE_EXCEPTION, DataResult.MESSAGE_PARSE_EXCEPTION);
            result.setExtra(e.toString());
            return result;
        }
    }

    /**
     * Expired entries are deleted and not returned.
     */
    private byte[] readCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String category = CacheCategoryNames.CATEGORY_QUKU_TYPE.getCategoryName();
        // An expired entry is removed here, so it is neither parsed now nor found again.
        if (CacheMgr.getInstance().isExpired(category, cacheKey)) {
            CacheMgr.getInstance().delete(category, cacheKey);
            return null;
        }
        byte[] data = CacheMgr.getInstance().read(category, cacheKey);
        // An empty entry counts as missing.
        return data != null && data.length > 0 ? data : null;
    }

    private DataResult<T> error(int code, String message) {
        DataResult<T> result = new DataResult<>();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    private void deliver(final DataResult<T> result) {
        if (cancelled) {
            return;
        }
        // Without a handler, onResult runs on the thread that ran run().
        if (handler == null) {
            onResult(result);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onResult(result);
                }
            }
        });
    }
}
