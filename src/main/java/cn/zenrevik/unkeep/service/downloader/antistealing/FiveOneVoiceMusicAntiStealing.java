/*
 * Produces a playable URL without any network call by AES-decrypting the track's source string
 * with the secret key from HttpModule. request works synchronously and reports once through
 * notifyResult. The listener is called directly on the calling thread, or posted to the handler
 * when one was given. running is true only while request executes. An empty source is reported as
 * a failure together with a synthetic HttpResult carrying code -1.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

public class FiveOneVoiceMusicAntiStealing implements IAntiStealing<AntiStealingResult> {
    private Handler handler;
    private AntiStealingListener<AntiStealingResult> listener;
    private HttpResult httpResult;
    private boolean running = false;


    public FiveOneVoiceMusicAntiStealing(AntiStealingListener<AntiStealingResult> listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    private void notifyResult(final boolean success, final String message, final AntiStealingResult result) {
        final AntiStealingListener<AntiStealingResult> _listener = listener;
        if (handler == null) {
            if (_listener != null) {
                _listener.onAntiStealingFinished(FiveOneVoiceMusicAntiStealing.this, success, message, result);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_listener != null) {
                        _listener.onAntiStealingFinished(FiveOneVoiceMusicAntiStealing.this, success, message, result);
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
        // Nothing is fetched, so there is never a request URL to report.
        return null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void request(RequestParam param) {
        running = true;
        boolean success = true;
        String message;
        AntiStealingResult result;

        // param.music must be non-null; its source field holds the encrypted URL.
        String url = param.music.source;
        if (TextUtils.isEmpty(url)) {
            success = false;
            message = "51 url is null";
            result = null;
            // A synthetic result gives getHttpResult callers a code (-1) and a message for the
            // failure.
            httpResult = new HttpResult();
            httpResult.code = -1;
            httpResult.message = "51 url is null";
        } else {
            // On success no HTTP result exists, so any failure record from an earlier call is
            // cleared.
            httpResult = null;
            message = "成功";
            result = new AntiStealingResult();
            result.url = AESUtil.decrypt(url, HttpModule.getSecretKey());
        }
        notifyResult(success, message, result);
        // With a handler, the posted listener call runs after this line, when running is already
        // false.
        running = false;
    }

    @Override
    public void setListener(AntiStealingListener<AntiStealingResult> listener) {
        this.listener = listener;
    }
}
