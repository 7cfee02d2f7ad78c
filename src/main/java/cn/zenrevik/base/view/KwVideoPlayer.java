/*
 * Hosts a TextureView inside a black FrameLayout and plays video on it with an IjkMediaPlayer,
 * while timing start-up, buffering and real playback for a play-quality log. When the texture
 * surface becomes available, urlPrepare resolves an address: a downloaded file if one exists, an
 * address fetched by KwDataFetcher for source "7", or one decrypted from the video's extra field.
 * prepare and load then build a fresh player on that surface, and its prepared callback sizes the
 * view and starts playback. pause, completion, error and release fold elapsed play time into
 * counters and call sendLog, which reports them through ServiceLevelLogger.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.mod.download.video.VideoDownloadMgr;
import cn.zenrevik.mod.download.video.VideoDownloadMgrImp;
import cn.zenrevik.mod.download.video.VideoTaskUtils;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import java.io.IOException;
import java.util.Map;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

/**
 * Registers itself as the listener of its own TextureView, so the surface lifecycle callbacks
 * below drive loading and stopping.
 */
public class KwVideoPlayer  extends FrameLayout implements TextureView.SurfaceTextureListener
{
    private String TAG = "KwVideoPlayer";
    private Context mContext;
    private String mPath;
    /**
     * Set true when the texture surface becomes available and false when it is destroyed; start
     * and onPrepared do nothing while it is false.
     */
    private boolean issurfaceCreated;
    private TextureView mSurfaceView;
    private Map<String, String> mHeader;
    /**
     * Wraps the current SurfaceTexture and is handed to every player that load creates; it is
     * released and nulled when the texture is destroyed.
     */
    private Surface surface;
    /**
     * Replaced on each load; the previous instance is stopped and released on a pool thread rather
     * than on the caller's thread.
     */
    private IMediaPlayer mMediaPlayer = null;
    private VideoListener mvideoListener;
    /**
     * The pending play-address request; it is cancelled before a new request starts and in
     * release.
     */
    private KwDataFetcher<String> dataFetcher;

    /**
     * The last address passed to prepare, reported as HTTPURL in the play log.
     */
    private String httpUrl;
    private int mCurrentBufferPercentage;
    private boolean useVideoSize;//是否使用视频默认大小,充满父容器,否测取适合的宽高比
    private boolean isVertical;//是否是竖屏,竖屏时宽高互换
    private int Width;//父容器的宽度 拉伸用
    private int Height;//父容器的高度 拉伸用

    private boolean mEnableMediaCodec;
    private Handler handler = new Handler();
    /**
     * isChangeQuality and changePos are set together by changeQuality and consumed once in
     * videoStart, which seeks back to changePos after the new stream starts.
     */
    private boolean isChangeQuality;
    private long changePos;//切换码率前记录的播放位置
    private  Video video;
    /**
     * Starts as the video's rate in setVideo, is replaced by changeQuality, and is sent as the
     * quality of the source "7" address request.
     */
    private String currentQuality;

// 日志记录
    private long clickStartPlayTime = 0L;
    protected long mStartRequestUrlTime = 0; //记录启动网络请求的时间
    protected long mStartBuffTotalTime = 0; //记录从请求播放地址直到起播的时间
    protected long mGetPlayUrlTime = 0;
    protected long mRealPlayStartTime = 0; //记录真正开始播放时间
    protected long mRealPlayedTime = 0; //记录一次真正播放的时间
    protected int mBufferCount = 0; //记录缓冲次数
    protected long mBufferStartTime = 0; //记录一次缓冲开始的时间
    protected long mBufferTotalTime = 0; //记录缓冲总计时时间
    protected long mFirstPreparedTime = 0;
    protected long mBufferDownFullTime = 0;
    /**
     * errorCode and errorDesc are filled by a failed address request or a player error; a non-zero
     * code or non-empty description lets sendLog report even with no play time.
     */
    private int errorCode;
    private String errorDesc;
    /**
     * Set by seekTo and cleared when the seek completes; while true, buffering events are not
     * counted.
     */
    private boolean misUserSeek;
    /**
     * Sums every closed play interval from pause, completion and release; it is zeroed only in
     * clear.
     */
    private long playRealTime;// 记录 真实播放时长 ：在播放暂停时的时长记录
    private long lastSendTime; // 记录上次日志发送的时间

    public KwVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();
        AudioManager audioManager =
                (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    }
    private void createSurfaceView(){
        mSurfaceView = new TextureView(mContext);
        mSurfaceView.setSurfaceTextureListener(this);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        addView(mSurfaceView, 0, layoutParams);
    }

    // 选项类别: 4 为 player, 2 为 codec
    private IMediaPlayer createPlayer(){
        // Each load gets a new player configured here; with start-on-prepared off, playback begins
        // only when onPrepared calls videoStart.
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(4, "opensles", 1);
        ijkMediaPlayer.setOption(4, "overlay-format", 842225234);
        ijkMediaPlayer.setOption(4, "framedrop", 1);
        ijkMediaPlayer.setOption(4, "start-on-prepared", 0);//不起播
        ijkMediaPlayer.setOption(4, "http-detect-range-support", 1);
        ijkMediaPlayer.setOption(2, "skip_loop_filter", 48);
        ijkMediaPlayer.setOption(2, "min-frames", 100);
        ijkMediaPlayer.setOption(4, "enable-accurate-seek", 1);// 精准快进
        ijkMediaPlayer.setVolume(1.0f,1.0f);// 音量
        // The flag is read only when a player is created, so setEnableMediaCodec(boolean) takes
        // effect on the next load.
        setEnableMediaCodec(ijkMediaPlayer, mEnableMediaCodec);
        return ijkMediaPlayer;
    }

    /**
     * @param enable enable mediacodec
     */
    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean enable){
        // One flag switches all three mediacodec options on or off together.
        int value = enable ? 1 : 0;
        ijkMediaPlayer.setOption(4, "mediacodec", value);
        ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", value);
        ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", value);
    }

    /**
     * @param player 注册播放器回调
     */
    private void setListener(IMediaPlayer player) {
        // Called by load on every new player before its data source is set, so each player reports
        // to the same counters and listener.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                KwLog.logDebug(TAG,"onPrepared" + issurfaceCreated);
                // If the surface was destroyed while preparing, playback does not start;
                // destruction also called stop, so currentpos is -1 and the next start re-requests
                // the address.
                if (!issurfaceCreated){
                    return;
                }
                // Opens the real-play interval that pause, completion or release later closes.
                mRealPlayStartTime = System.currentTimeMillis();
                mRealPlayedTime = 0L;
                KwLog.logDebug(TAG,"---真实播放计时开始时间点:" + mRealPlayStartTime);
                // Resizes the TextureView to the stream's dimensions before playback starts.
                changeVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }
                videoStart();
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp ) {
                        // Resetting to -1 makes the next start request the address again instead
                        // of resuming.
                        currentpos = -1;
                        if (mvideoListener != null) {
                            mvideoListener.onCompletion();
                        }
                        // Closes the open interval; started at 10000 ms and completed at 25000 ms
                        // gives mRealPlayedTime 15000, which is added to playRealTime.
                        if(mRealPlayStartTime > 0){
                            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
                            mRealPlayStartTime = 0;
                            playRealTime = playRealTime + mRealPlayedTime;
                        }
                        KwLog.logDebug(TAG,"播放完成 sendPlayLog");
                        sendLog();
                        // Zeroing after sending means a later release finds no play time, so
                        // without an error its sendLog returns early and the segment is not
                        // reported twice.
                        mRealPlayedTime = 0L;
                    }
                });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                Log.e(TAG,"IMediaPlayer: onSeekComplete");
                misUserSeek = false;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) throws IOException {
                KwLog.logDebug(TAG,"onError");
                // As with completion, the next start re-resolves the address rather than resuming
                // the failed player.
                currentpos = -1;
                if (mvideoListener != null) {
                    mvideoListener.onError(mp, what, extra);
                }
                errorCode = what ;
                errorDesc = "播放器加载失败";
                sendLog();
                return true;
            }
        });

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
                if (mvideoListener != null) {
                    mvideoListener.onInfo(mp, what, extra);
                }
                Log.e(TAG,"IMediaPlayer:" + what);
                // The time from the address request to this event is stored as the start-up delay
                // reported as DELAY.
                if(what == 10002){
                    mStartBuffTotalTime = System.currentTimeMillis() - mStartRequestUrlTime;
                    Log.e(TAG,"---启播缓冲时间:" + mStartBuffTotalTime);
                } else if (what == 701) {// 缓冲开始
                    // Buffering that follows a user seek is neither counted nor timed.
                    if(misUserSeek){
                        KwLog.logDebug(TAG,"第" + mBufferCount + "次缓冲是用户手动拖动引发，不开始记录");
                    }else {
                        mBufferCount++;
                        mBufferStartTime = System.currentTimeMillis();
                        KwLog.logDebug(TAG,"第" + mBufferCount + "次缓冲开始于：" + mBufferStartTime);
                    }
                } else if (what == 702) {// 缓冲结束
                    if(misUserSeek){
                        KwLog.logDebug(TAG,"第" + mBufferCount + "次缓冲是用户手动拖动引发，不记录到日志中");
                    }else if (mBufferStartTime > 0){
                        final long time = System.currentTimeMillis() - mBufferStartTime;
                        mBufferTotalTime += time;
                        mBufferStartTime = 0;
                        KwLog.logDebug(TAG,mBufferCount + "次缓冲时间：" + time +
                                "毫秒，总缓冲时间：" + mBufferTotalTime + "毫秒");
                    }
                }
                return true;
            }
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.mvideoListener = videoListener;
    }

    public void setPath(String path) {
        setPath(path, null);
    }

    /**
     * Stores the address and headers that load reads; prepare overwrites both, with null headers.
     */
    public void setPath(String path, Map<String, String> header) {
        this.mPath = path;
        this.mHeader = header;
    }

    private void prepare(String url){
        // Computed only on the first prepare after clear, while mGetPlayUrlTime is still 0; a
        // result under 1 ms, such as a local file found in the same millisecond, is recorded as 50
        // ms.
        if(clickStartPlayTime > 0 && mGetPlayUrlTime <= 0) {
            mGetPlayUrlTime = System.currentTimeMillis() - clickStartPlayTime;
            if(mGetPlayUrlTime < 1){
                mGetPlayUrlTime = 50;
            }
            KwLog.logDebug(TAG,"播放地址获取耗时:" + mGetPlayUrlTime + " ms");
        }
        httpUrl = url;
        Log.e(TAG,"prepare url:" + httpUrl);
        setPath(httpUrl);
        // An IOException from load is printed and not rethrown, so no playback starts for that
        // address.
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the resume marker, retires any previous player asynchronously, then creates a new
     * player on the current surface; prepareAsync leads to onPrepared, which starts playback.
     */
    public void load() throws IOException {
        KwLog.logDebug(TAG,"load");
        currentpos = -1;
        if (mMediaPlayer != null) {
            // Captured in a final local because mMediaPlayer is reassigned before the pool thread
            // runs.
            final IMediaPlayer temp = mMediaPlayer;
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    temp.stop();
                    temp.release();
                }
            });
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.prepareAsync();
    }

    /**
     * currentpos is not -1 only after pause saved a position with a player present, so that case
     * resumes; every other case resolves the address and loads again.
     */
    public void start() {
        KwLog.logDebug(TAG,String.format(" start issurfaceCreated:%s currentPos:%s",issurfaceCreated ,currentpos));
        if (!issurfaceCreated) {
            return;
        }
        if (mMediaPlayer != null && currentpos != -1) {
            continuePlay();
        } else {
            urlPrepare();
        }
    }

    /**
     * Cancels any pending request and clears the previous video's statistics before timing a new
     * request; with no video set, nothing beyond that happens.
     */
    private void urlPrepare(){
        KwLog.logDebug(TAG,"urlPrepare");
        if(dataFetcher != null){
            dataFetcher.cancel();
        }
        clear();
        clickStartPlayTime = System.currentTimeMillis();
        if (video != null) {
            mStartRequestUrlTime = System.currentTimeMillis();
            //优先取本地下载的数据
            String filePath = ((VideoDownloadMgrImp) (VideoDownloadMgr.getDownloadMgr())).getFilePath(VideoTaskUtils.videoToTask(video));
            if (KwFileUtils.isExist(filePath)) {
                KwLog.logDebug(TAG, "找到本地文件: " + video);
                prepare(filePath);
                return;
            }
            // For source "7" the address comes from a request by id and current quality; code 0
            // with a non-empty netUrl goes to prepare, anything else is logged as an error.
            if ("7".equals(video.getSource())) {
                VideoUrlParam videoUrlParam = new VideoUrlParam();
                videoUrlParam.setId(video.getId());
                videoUrlParam.setQuality(currentQuality);
                dataFetcher = new KwDataFetcher<>(videoUrlParam);
                dataFetcher.setHandler(handler);
                dataFetcher.setCallback(new HttpResultCallback<String>() {
                    @Override
                    public void onResult(int code, String errorMsg, String responseStr, String netUrl) {
                        if(code == 0 && !TextUtils.isEmpty(netUrl)){
                            Log.e(TAG,"prepare 2" );
                            prepare(netUrl);
                        }else {
                            errorCode = code;
                            errorDesc = errorMsg;
                            sendLog();
                        }
                    }
                });
                dataFetcher.setLogProperties(videoUrlParam.getRequestLogProperties());
                dataFetcher.startFetch();
                KwLog.logDebug(TAG, "开始请求视频链接");
            } else {
                KwLog.logDebug(TAG, "prepare 1");
                // Other sources carry the address encrypted in the video's extra field, decrypted
                // with the key from HttpModule.
                prepare(AESUtil.decrypt(video.getExtra(), HttpModule.getSecretKey()));
            }
        }
    }

    /**
     * Resetting currentpos makes the next start reload rather than resume.
     */
    public void stop() {
        KwLog.logDebug(TAG,"stop" + (mMediaPlayer != null));
        currentpos = -1;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * -1 means nothing to resume; pause stores the player position here, and stop, load,
     * completion and error reset it.
     */
    private long currentpos = -1;
    /**
     * Saves the resume position, then closes the open play interval; started at 3000 ms and paused
     * at 8000 ms adds 5000 ms to playRealTime.
     */
    public void pause() {
        if (mMediaPlayer != null) {
            currentpos = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime = playRealTime + mRealPlayedTime;
            KwLog.logDebug(TAG,"暂停时真实播放时间:" + mRealPlayedTime + " 毫秒");
        }
    }

    /**
     * sendLog runs before mMediaPlayer is nulled because it clamps times to getDuration and
     * getCurrentPosition, which return 0 without a player; the player is then stopped and released
     * on a pool thread.
     */
    public void release() {
        if(dataFetcher != null){
            KwLog.logDebug(TAG,"dataFetcher cancle");
            dataFetcher.cancel();
        }
        if (mvideoListener != null){
            KwLog.logDebug(TAG,"释放 listener");
            mvideoListener = null;
        }

        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime = playRealTime + mRealPlayedTime;
            KwLog.logDebug(TAG,"返回时真实播放时间:" + mRealPlayedTime + " 毫秒");
        }

        sendLog();
        if (mMediaPlayer != null) {
            final IMediaPlayer tempMediaPlayer = mMediaPlayer;
            mMediaPlayer = null;
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    KwLog.logDebug(TAG,"ijk release");
                    tempMediaPlayer.stop();
                    tempMediaPlayer.release();

                }
            });
        }
    }


    /**
     * The flag is raised only when a player exists, so buffering caused by this seek is excluded
     * until the seek completes.
     */
    public void seekTo(long pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
            misUserSeek = true;
        }
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns the last percentage reported by the buffering callback, and only while a player
     * exists.
     */
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        KwLog.logDebug("KwVideoPlayer","onSurfaceTextureAvailable");
        this.surface = new Surface(surface);
        if (mvideoListener != null){
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        urlPrepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        KwLog.logDebug("KwVideoPlayer","onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        KwLog.logDebug("KwVideoPlayer","onSurfaceTextureDestroyed");
        issurfaceCreated = false;
        // The resume marker is reset and the player is stopped until the next load() or
        // release().
        stop();
        // Returning true lets the framework release the SurfaceTexture here.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Resumes the existing player without reloading, opening a new real-play interval.
     */
    private void continuePlay(){
        mRealPlayStartTime = System.currentTimeMillis();
        mRealPlayedTime = 0L;
        KwLog.logDebug(TAG,"---继续播放 真实播放计时开始时间点:" + mRealPlayStartTime);
        videoStart();
    }

    /**
     * After start, a pending quality change seeks once to the saved position; seekTo raises
     * misUserSeek, so the buffering it causes is not counted.
     */
    private void videoStart(){
        KwLog.logDebug(TAG,"VideoStart " + (mMediaPlayer != null));
        if(mMediaPlayer != null ) {
            mMediaPlayer.start();
            KwLog.logDebug(TAG,"change Quality:" + isChangeQuality + "==" + changePos);
            if (isChangeQuality){
                isChangeQuality = false;
                seekTo(changePos);
            }
        }
    }


    /**
     * Fits the stream into the container while keeping its aspect ratio unless useVideoSize is
     * set. For example, with Width 1000, Height 500 and a 1280x720 video, res is about 1.78 and
     * below 2, so the height becomes 500 and the width (int)(500*1.78) = 888. In vertical mode the
     * container's width and height swap roles in both the comparison and the result.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        // Without a container size from setStyle the TextureView keeps its match-parent layout.
        if (Width == 0 || Height == 0) return;
        KwLog.logDebug(TAG,"changeVideoSize useVideoSize:" + useVideoSize + "isVertical:" + isVertical + "Width:" + Width + "Height" +Height);
        if (!useVideoSize) {//适配模式
            float res = (float) videoWidth / videoHeight;
            if (isVertical) {//竖屏时控件宽高互换
                if (res >= (float) Height / Width) {
                    videoWidth = Height;
                    videoHeight = (int) (videoWidth / res);
                } else {
                    videoHeight = Width;
                    videoWidth = (int) (videoHeight * res);
                }

            } else {
                if (res >= (float) Width / Height) {//视频宽跟比较大，取控件宽为基准，缩放高度
                    videoWidth = Width;
                    videoHeight = (int) (videoWidth / res);
                } else {//视频高跟比较大，取控件高为基准，缩放宽度
                    videoHeight = Height;
                    videoWidth = (int) (videoHeight * res);
                }
            }
        }
        // Replaces the TextureView's match-parent layout with the computed size, centred in the
        // frame.
        LayoutParams lp = new LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     *
     * @param useVideoSize 是否使用视频默认大小,充满父容器,否测取适合的宽高比
     * @param isVertical 是否是竖屏,竖屏时宽高互换
     * @param width 父容器的宽度 拉伸用
     * @param height 父容器的高度 拉伸用
     */
    public void setStyle(boolean useVideoSize,boolean isVertical,int width,int height) {
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
        this.Width = width;
        this.Height = height;
    }

    public void setEnableMediaCodec(boolean enable){
        this.mEnableMediaCodec = enable;
    }

    /**
     * The video must be non-null because its rate is read at once as the initial quality.
     */
    public void setVideo(Video video){
        this.video = video;
        currentQuality = this.video.getRate();
    }

    /**
     * Records the position before stop, because the restart through urlPrepare clears the
     * statistics and loads a new stream; videoStart then seeks back to this position.
     */
    public void changeQuality(MVAntistealing.Quality quality){
        changePos = getCurrentPosition() ;
        isChangeQuality = true;
        currentQuality = quality.getValue();
        stop();
        urlPrepare();
    }


    /**
     * Receives forwarded player events; onSurfaceCreated fires before the surface flag is set and
     * before urlPrepare runs.
     */
    public interface VideoListener {

        void onPrepared();

        void onBufferingUpdate(int percent);

        void onCompletion();

        void onError(IMediaPlayer player, int what, int extra);

        void onInfo(IMediaPlayer player, int what, int extra);

        void onSurfaceCreated();
    }


// 日志上报


    private void clear() {
        Log.e(TAG,"clear 清除上一首记录");
        clickStartPlayTime = 0;
        mStartRequestUrlTime = 0;
        mStartBuffTotalTime = 0;
        mGetPlayUrlTime = 0;
        mRealPlayStartTime = 0;
        mRealPlayedTime = 0;
        mBufferCount = 0;
        mBufferStartTime = 0;
        mBufferTotalTime = 0;
        mFirstPreparedTime = 0;
        mBufferDownFullTime = 0;
        errorCode = 0;
        errorDesc = "";
        playRealTime = 0;
        misUserSeek = false;
    }

    private void sendLog() {
        // Logs without an error are skipped when no real playing time was measured. They are also skipped within 1
        // second of the previous send. lastSendTime is not cleared in clear(), so this limit
        // applies across videos too.
        if(mRealPlayedTime < 1 && errorCode == 0 && TextUtils.isEmpty(errorDesc)){
            KwLog.logError("videoPlayLog", "播放时长小于1");
            return;
        }
        // 两次发送时间间隔小于1秒
        if(System.currentTimeMillis() - lastSendTime < 1000){
            KwLog.logError("videoPlayLog", "两次发送太近");
            return;
        }
        // Clamps the reported times to the player's duration and current position; 15000 ms of
        // measured play at position 12000 ms is reported as 12000 ms.
        if(mRealPlayedTime > getDuration()){
            mRealPlayedTime = getDuration();
        }
        if(mRealPlayedTime > getCurrentPosition()){
            mRealPlayedTime = getCurrentPosition();
        }
        if(playRealTime > getCurrentPosition()){
            playRealTime = getCurrentPosition();
        }
        KwLog.logError("videoPlayLog","片段启动播放时间:" + mStartBuffTotalTime + ",歌曲地址:" + httpUrl +
                ",缓冲次数:" + mBufferCount + ",缓冲时长和:" + mBufferTotalTime
                + ",一次真实播放时长:" + mRealPlayedTime
                + "，请求防盗链时间：" + mGetPlayUrlTime
                + "，最后播放位置" + getCurrentPosition()
                + "，ERROR_CODE" + errorCode
                +",真实播放时长:" + playRealTime);
        // The send time is recorded before the service log call, so the one-second limit counts
        // from this attempt.
        lastSendTime = System.currentTimeMillis();
        // Builds a pipe-separated record of KEY:value fields, taking SUBTYPE from the video's
        // source and reading END_POSITION from the current player.
        ServiceLevelLogger.log(LogDef.LogType.PLAY_MUSIC.name(),
                "T:2|SUBTYPE:" + video.getSource() + //类型
                        "|DELAY:" + mStartBuffTotalTime +//启动时间
                        "|RPT:" + mRealPlayedTime + //真实播放时间
                        "|BLKCNT:" + mBufferCount + //缓冲次数
                        "|BLKTIME:" + mBufferTotalTime + //缓冲时长和
                        "|HTTPURL:" + httpUrl  + //歌曲下载地址
                        "|GET_URL_TIME:" + mGetPlayUrlTime + //防盗链时间
                        "|ERROR_CODE:" + errorCode + //错误码
                        "|ERROR_DESC:" + errorDesc +
                        "|END_POSITION:" + getCurrentPosition() + //最后播放位置
                        "|1:1",
                0);

    }
}
