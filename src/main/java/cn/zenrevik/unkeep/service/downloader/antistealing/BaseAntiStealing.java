/*
 * Resolves a download URL through one HTTP GET whose body a subclass turns into a result.
 * request() drops any earlier session, asks makeUrl for the address and starts an asynchronous GET
 * with this object as the callback. The HTTP callbacks store the HttpResult, then report failure
 * for an HTTP error, an empty body or a null from parse, and otherwise report the parsed object.
 * Every outcome goes through notify. running is set only when a GET actually starts and is cleared
 * after each failed or finished callback.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

public abstract class BaseAntiStealing<T extends AntiStealingResult> implements IAntiStealing<T>, IHttpNotify {
    private static final String MESSAGE_URL_IS_EMPTY = "请求链接为null";
    private static final String MESSAGE_HTTP_ERROR = "请求失败";
    private static final String MESSAGE_PARSE_FAIL = "解析失败";
    private static final String MESSAGE_DATA_IS_EMPTY = "数据为空";
    private static final String MESSAGE_SUCCESS = "成功";

    private HttpSession httpSession = null;
    private HttpResult httpResult;
    private String requestUrl;
    private AntiStealingListener<T> listener;
    private String TAG = "BaseAntiStealing";
    /**
     * volatile so that a value written inside the HTTP callbacks is seen by isRunning callers on
     * another thread.
     */
    private volatile boolean running = false;
    /**
     * When null, notify calls the listener on whatever thread reports the outcome; otherwise the
     * call is posted to this handler.
     */
    private Handler notifyHandler = null;

    public BaseAntiStealing(String tag, Handler handler) {
        TAG = tag;
        notifyHandler = handler;
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        httpResult = result;
        // For example, code 404 with message "Not Found" gives "404 msg: Not Found", which is
        // appended to the failure text.
        String tips = result.code + " msg: " + result.message;
        KwLog.logInfo(TAG, "请求防盗链失败:" + tips);
        // notify runs before running is cleared, so a listener called directly still sees
        // isRunning() as true.
        notify(false, MESSAGE_HTTP_ERROR + tips, null);
        running = false;
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        KwLog.logInfo(TAG, "请求防盗链成功开始解析");
        this.httpResult = result;
        String responseText = httpResult.dataToString();
        // A null or empty body counts as failure, and parse is never called with it.
        if (TextUtils.isEmpty(responseText)) {
            notify(false, MESSAGE_DATA_IS_EMPTY, null);
            running = false;
            return;
        }
        // Subclasses signal a body they cannot use by returning null.
        T stealingResult = parse(responseText);
        if (stealingResult == null) {
            notify(false, MESSAGE_PARSE_FAIL, null);
            running = false;
            return;
        }
        notify(true, MESSAGE_SUCCESS, stealingResult);
        running = false;
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalLength, int currentLength, byte[] buffer, int bufferLength) {

    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result) {
        KwLog.logInfo(TAG, "请求防盗链开始");
        httpResult = result;
    }

    protected abstract T parse(String responseText);

    private void cancelHttpSession() {
        if (httpSession != null) {
            httpSession.cancel();
            // Nulling the field makes a repeated cancel, or the cancel at the start of request, a
            // no-op.
            httpSession = null;
        }
    }

    @Override
    public void cancel() {
        cancelHttpSession();
        // Later notify calls find no listener, but a runnable already posted keeps the listener it
        // captured and still delivers.
        listener = null;
    }

    @Override
    public HttpResult getHttpResult() {
        return httpResult;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    protected void notify(final boolean success, final String message, final T result) {
        // The listener is read once here, so the posted runnable uses this reference even if the
        // field changes before it runs.
        final AntiStealingListener<T> _listener = listener;
        if (notifyHandler == null) {
            if (_listener != null) {
                _listener.onAntiStealingFinished(BaseAntiStealing.this, success, message, result);
            }
        } else {
            notifyHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (_listener != null) {
                        _listener.onAntiStealingFinished(BaseAntiStealing.this, success, message, result);
                    }
                }
            });
        }
    }

    protected abstract String makeUrl(RequestParam param);

    @Override
    public void request(RequestParam param) {
        cancelHttpSession();
        String url = makeUrl(param);
        if (TextUtils.isEmpty(url)) {
            // No GET starts here: running stays false and requestUrl keeps the previous request's
            // value.
            notify(false, MESSAGE_URL_IS_EMPTY, null);
            return;
        }
        requestUrl = url;
        running = true;
        httpSession = new HttpSession();
        httpSession.asyncGet(url, this);
    }

    @Override
    public void setListener(AntiStealingListener<T> listener) {
        this.listener = listener;
    }
}
