/*
 * Supplies a video playback URL by one of two paths, chosen from music.source. When source is
 * non-empty and not "7", the URL is AES-decrypted from music.tag and the listener is called at
 * once on the calling thread. Otherwise a KwDataFetcher built from a VideoUrlParam fetches the
 * URL, and its callback reports through notifyResult, either directly or posted to the handler.
 * cancel and isRunning act only on the most recent fetcher. getHttpResult and getRequestUrl always
 * return null.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.VideoStealingResult;

public class VideoAntiStealing implements IAntiStealing<VideoStealingResult> {
    private static final String TAG = "VideoAntiStealing";
    /**
     * Assigned only on the fetch path and replaced by each later fetch; the decrypt path leaves it
     * unchanged.
     */
    private KwDataFetcher<String> dataFetcher;
    private AntiStealingListener<VideoStealingResult> listener;
    private Handler handler;

    public VideoAntiStealing(AntiStealingListener<VideoStealingResult> listener, Handler handler) {
        this.setListener(listener);
        this.handler = handler;
    }

    private void notifyResult(final boolean success, final String message, final VideoStealingResult result) {
        final AntiStealingListener<VideoStealingResult> _listener = listener;
        if (handler == null) {
            if (_listener != null) {
                _listener.onAntiStealingFinished(VideoAntiStealing.this, success, message, result);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_listener != null) {
                        _listener.onAntiStealingFinished(VideoAntiStealing.this, success, message, result);
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        // cancel stops only the fetcher; the listener stays set.
        if (dataFetcher != null) {
            dataFetcher.cancel();
        }
    }

    @Override
    public HttpResult getHttpResult() {
        return null;
    }

    public AntiStealingListener<VideoStealingResult> getListener() {
        return listener;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isRunning() {
        // False before any fetch; afterwards it reflects the last fetcher even if a later request
        // took the decrypt path.
        return dataFetcher != null ? !dataFetcher.isCancelled() : false;
    }

    @Override
    public void request(RequestParam param) {
        Music music = param.music;
        // TextUtils.isEmpty treats null as empty, so a null source also takes the fetch path.
        if (!TextUtils.isEmpty(music.source) && !"7".equals(music.source)) {
            // The encrypted URL is read from tag here, not from source.
            String url = AESUtil.decrypt(music.tag, HttpModule.getSecretKey());
            boolean success = !TextUtils.isEmpty(url);
            String message;
            VideoStealingResult result = new VideoStealingResult();
            result.setUrl(url);
            if (!success) {
                message = "获取url失败";
                result = null;
            } else {
                message = "success";
            }
            // Unlike notifyResult, this bypasses the handler and has no null check, so a listener
            // must be set before request takes this path.
            listener.onAntiStealingFinished(this, success, message, result);
        } else {
            VideoUrlParam urlParam = new VideoUrlParam();
            // Only the id from param is sent to the server.
            urlParam.setId(param.getId());
            dataFetcher = new KwDataFetcher<>(urlParam);
            dataFetcher.setCallback(new HttpResultCallback<String>() {
                @Override
                public void onResult(int code, String message, String requestText, String data) {
                    KwLog.logInfo(TAG, "code: " + code + " message: " + message + " extra: " + requestText + " data: " + data);
                    // The listener is checked when the reply arrives, so calling setListener(null)
                    // beforehand drops the result.
                    if (getListener() != null) {
                        // A code of 0 is the only success code.
                        boolean success = code == 0;
                        VideoStealingResult result = success ? new VideoStealingResult() : null;
                        if(result != null){
                            result.setUrl(data);
                        }
                        String _message;
                        // Both a non-zero code and a code 0 with empty data end here. For example,
                        // code 5 with message "err" is reported as "url is empty", not "err".
                        if (result == null || TextUtils.isEmpty(result.url)) {
                            _message = "url is empty";
                            success = false;
                            result = null;
                        } else {
                            _message = message;
                        }
                        notifyResult(success, _message, result);
                    }
                }
            });
            // Log properties are attached before startFetch so that they apply to this request.
            dataFetcher.setLogProperties(urlParam.getRequestLogProperties());
            dataFetcher.startFetch();
        }
    }

    @Override
    public void setListener(AntiStealingListener<VideoStealingResult> listener) {
        this.listener = listener;
    }

    public static class KwVideoRequestParam extends RequestParam {
        public static final int TYPE_MUSIC = 1;
        public static final int TYPE_VIDEO = 2; //视频
    }
}
