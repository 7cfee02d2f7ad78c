/*
 * Produces a playable URL by passing a query string built from the track rid and
 * DeviceUtils.carSource to JniManager.kwRidToUrl. The work runs on a KwThreadPool thread, so
 * request returns at once. notifyResult calls the listener directly on that worker thread, or
 * posts the call to the handler when one was given. An empty URL is reported as a failure with a
 * synthetic HttpResult carrying code -1. cancel clears both the running flag and the listener.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

public class Music2496AntiStealing implements IAntiStealing<AntiStealingResult> {
    private static final String TAG = "Music2496AntiStealing";
    private Handler handler;
    private AntiStealingListener<AntiStealingResult> listener;
    private HttpResult httpResult;
    private boolean running = false;


    public Music2496AntiStealing(AntiStealingListener<AntiStealingResult> listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    private void notifyResult(final boolean success, final String message, final AntiStealingResult result) {
        final AntiStealingListener<AntiStealingResult> _listener = listener;
        if (handler == null) {
            if (_listener != null) {
                _listener.onAntiStealingFinished(Music2496AntiStealing.this, success, message, result);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_listener != null) {
                        _listener.onAntiStealingFinished(Music2496AntiStealing.this, success, message, result);
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        this.running = false;
        this.listener = null;
    }

    @Override
    public HttpResult getHttpResult() {
        return httpResult;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isRunning() {
        // Returns false without consulting running, so callers cannot poll it to follow this
        // request.
        return false;
    }

    @Override
    public void request(final RequestParam param) {
        running = true;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // For rid 123 the string passed in is "play2496?rid=123&carSource=" followed by
                // DeviceUtils.carSource.
                String url = JniManager.kwRidToUrl("play2496?rid=" + param.music.rid + "&carSource=" + DeviceUtils.carSource);

                // A cancel is only logged: the result still goes through notifyResult. Because
                // cancel nulled the listener, nothing is delivered unless setListener was called
                // again in the meantime.
                if (!running) {
                    KwLog.logInfo(TAG, "user cancel");
                }
                // The result is created before the check, so on failure the listener receives a
                // non-null result holding the empty URL.
                AntiStealingResult result = new AntiStealingResult();
                result.url = url;
                boolean success = true;
                String message;
                if (TextUtils.isEmpty(url)) {
                    success = false;
                    message = "2496 url is null";
                    // On success httpResult is not reset, so it keeps whatever an earlier failed
                    // call stored.
                    httpResult = new HttpResult();
                    httpResult.code = -1;
                    httpResult.message = "2496 url is null";
                } else {
                    message = "成功";
                }
                notifyResult(success, message, result);
                running = false;
            }
        });
    }

    @Override
    public void setListener(AntiStealingListener<AntiStealingResult> listener) {
        this.listener = listener;
    }
}
