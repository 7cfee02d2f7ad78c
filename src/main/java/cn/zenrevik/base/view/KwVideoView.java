/*
 * Plays a Video bean in a VideoView without the caller supplying a path: start() resolves the URL,
 * either by a server request when the video's source is "7" or by AES-decrypting its extra field,
 * and then loads and starts the player. Internal listeners are bound to VideoView once at
 * construction; they keep a State in step with player events and then forward each event to
 * whatever listener the caller stored through the overridden setters. setVideo must come before
 * start(), otherwise URL resolution finds no video and the state becomes Fail. The direct path and
 * URI setters are deprecated here and log a warning.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;

import java.util.Map;

public class KwVideoView extends VideoView {

    private static final String TAG = KwVideoView.class.getSimpleName();

    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    private Video video;
    public static enum State {
        Init,//初始状态
        UrlPrepare,//链接准备
        Prepare,//播放器准备
        Playing,
        Paused,
        Stop,
        Fail
    }

    /**
     * Only transitions seen in this class: start() resolves the URL from Init, Fail or Stop,
     * prepare moves to UrlPrepare, onPrepared moves to Playing, and completion, error, pause and
     * stop move to Stop, Fail or Paused.
     */
    private State state = State.Init;

    /**
     * Bound to the constructing thread's looper and handed to the URL fetcher in urlPrepare.
     */
    private Handler handler;

    public KwVideoView(Context context) {
        super(context);
        handler = new Handler();
        initListener();
    }

    public KwVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initListener();
    }

    public KwVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        initListener();
    }

    /**
     * Uses super because the public setters are overridden to only store the caller's listener;
     * going through them would leave the player without these internal listeners. The info
     * listener is only attached from API 17 on.
     */
    private void initListener(){
        super.setOnCompletionListener(_completionListener);
        super.setOnErrorListener(_errorListener);
        super.setOnPreparedListener(_preparedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.setOnInfoListener(_infoListener);
        }
    }

    private MediaPlayer.OnPreparedListener _preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            LogMgr.logError(TAG, "onPrepared");
            // When playback starts, state is Playing before the caller's listener runs, so getState()
            // inside that callback already reports Playing. Playback starts as soon as the player is
            // prepared, unless pause() or stop() was called while it was preparing.
            if (state == State.UrlPrepare) {
                state = State.Playing;
                mediaPlayer.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
        }
    };

    private MediaPlayer.OnCompletionListener _completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            LogMgr.logError(TAG, "onCompletion");
            // Stop makes the next start() resolve the URL again instead of resuming.
            state = State.Stop;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private MediaPlayer.OnErrorListener _errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            LogMgr.logError(TAG, "onError (" + what + "," + extra + ")");
            // Fail likewise sends the next start() through urlPrepare; returning false without a
            // caller listener leaves VideoView's own error handling in effect.
            state = State.Fail;
            if (onErrorListener != null) {
                return onErrorListener.onError(mediaPlayer, what, extra);
            }
            return false;
        }
    };

    private MediaPlayer.OnInfoListener _infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            LogMgr.logError(TAG, "onInfo (" + what + "," + extra + ")");
            if (onInfoListener != null) {
                return onInfoListener.onInfo(mediaPlayer, what, extra);
            }
            return false;
        }
    };

    public State getState() {
        return state;
    }

    /**
     * An empty URL from the server leaves the state unchanged (Init, Fail or Stop), so calling
     * start() again retries the request.
     */
    private void urlPrepare() {
        if (video != null) {
            if ("7".equals(video.getSource())) {
                //服务器url获取方式
                VideoUrlParam videoUrlParam = new VideoUrlParam();
                videoUrlParam.setId(video.getId());
                KwDataFetcher fetcher = new KwDataFetcher<>(videoUrlParam);
                fetcher.setHandler(handler);
                fetcher.setCallback(new HttpResultCallback<String>() {
                    @Override
                    public void onResult(int code, String msg, String extra, String url) {
                        if (!TextUtils.isEmpty(url)) {
                            prepare(url);
                        }
                    }
                });
                fetcher.setLogProperties(videoUrlParam.getRequestLogProperties());
                fetcher.startFetch();
            } else {
                String url = AESUtil.decrypt(video.getExtra(), HttpModule.getKey());
                prepare(url);
            }

        } else {
            // With no video set there is nothing to resolve; the player is not touched.
            state = State.Fail;
        }
    }

    /**
     * Every path reaching this runs stopPlayback first, so a previous player is released before
     * the new source is loaded. The super setters skip this class's deprecated overrides and their
     * warnings.
     */
    private void prepare(String url) {
        stopPlayback();
        if (Build.VERSION.SDK_INT >= 22) {
            super.setVideoPath(url);
        } else {
            super.setVideoURI(Uri.parse(url));
        }
        // Set before super.start() so that _preparedListener, seeing UrlPrepare, starts playback
        // once the player is ready.
        state = State.UrlPrepare;
        super.start();
    }



    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void pause() {
        super.pause();
        // From Init, Fail or Stop the state is kept, so a later start() still reloads the URL;
        // pausing during UrlPrepare makes onPrepared skip the automatic start.
        if (state != State.Init && state != State.Fail && state != State.Stop) {
            state = State.Paused;
        }
    }

    @Override
    public void resume() {
        super.resume();
    }


    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Deprecated
    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        Log.w(TAG, "setVideoPath 设置无效");
    }

    @Deprecated
    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        Log.w(TAG, "setVideoURI 设置无效");
    }

    @Deprecated
    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        Log.w(TAG, "setVideoURI 设置无效");
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        State state = getState();
        // Example: after stop() the state is Stop, so start() resolves and reloads the URL rather
        // than resuming. Playing and Prepare do nothing; UrlPrepare calls super.start and falls
        // through to the break.
        switch (state) {
            case Init:
            case Fail:
            case Stop:
                urlPrepare();
                break;
            case Paused:
                super.start();
                this.state = State.Playing;
                break;
            case UrlPrepare:
                super.start();
            default:
                break;
        }
    }

    /**
     * Only pauses the player; the Stop state makes the next start() reload through urlPrepare,
     * whose prepare calls stopPlayback.
     */
    public void stop() {
        super.pause();
        state = State.Stop;
    }
}
