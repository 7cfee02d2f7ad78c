/*
 * Plays one song at a time through a single KwIjkPlayer and reports progress, buffering, errors
 * and stops to the delegate held by PlayStateNotify. playMusic picks one of three paths: an audio
 * ad, a local file (played directly or through a PlayFileProxy URL), or network playback. Network
 * playback either asks an anti-stealing request for a URL or streams through PlayFileProxy, whose
 * downloadDelegate callbacks start playback and track download size. A one-second KwTimer drives
 * progress reports, next-segment downloads and the start and buffering timeouts. stop must run
 * before a new song starts, because it cancels the timer, the proxy and any pending URL request,
 * then detaches the player and stops it on a pool thread.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.KwmFileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.utils.UrlTranslator;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EffectManager;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.kwplayer.IMusicPlayCtrl;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.supersound.SuperSoundPlugin;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.IPlayCacheCleaner;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheCleaner;
import cn.zenrevik.unkeep.mod.vinyl.VinlyNativeMgr;
import cn.zenrevik.unkeep.service.downloader.BitrateInfo;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingListener;
import cn.zenrevik.unkeep.service.downloader.antistealing.IAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.TryMusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.TryMusicAntiStealingResult;
import cn.zenrevik.unkeep.service.kwplayer.PlayManager;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;

import org.ijkplayer.IjkMediaPlayer;

/**
 * Also acts as the timer listener for progress polling and as the spectrum sink passed to the
 * player, so both callbacks arrive on this same object.
 */
public class IjkPlayerPlayCtrl implements IMusicPlayCtrl, KwTimer.Listener, Spectrum {
    private static final String TAG = "cn.zenrevik.service.IjkPlayerPlayCtrl";
    private KwIjkPlayer player;
    private String songFormat;
    private int bitrate;
    /**
     * downloadedSize and totalSize are bytes for network playback; the local, ad and anti-stealing
     * paths set both to 100 so isFullyDownloaded reports true and seeking is not limited by the
     * buffer.
     */
    private int downloadedSize;
    private int totalSize;
    private DownloadDelegate.DataSrc dataSrc;
    private int averageSpeed;
    private long downloadStartTime;
    private Music currentMusic;
    /**
     * When true, buffering callbacks are not reported, getBufferPos returns the full duration and
     * play-log fields are zeroed.
     */
    private boolean isLocal = false;
    private int startPosition = 0;
    private String savePath;
    private boolean isRadio;
    private String tempPath = null;
    private float volumeRight = 100.0f;
    private float volumeLeft = 100.0f;
    private int preparingPercent = 0;
    /**
     * Last known position in milliseconds, refreshed each timer tick and on a successful seek; the
     * single-retry restart resumes from it.
     */
    private float playPosition = 0f;
    /**
     * Cached result of the last getStatus call; it is rewritten on every getStatus and not set
     * from anywhere else.
     */
    protected volatile PlayDelegate.Status status = PlayDelegate.Status.INIT;
    private KwTimer progressTimer = null;
    private AudioAttributes audioAttributes;
    private AudioEffectParam audioEffectParam = null;
    private boolean[] channelMask = null;
    /**
     * Holds the pending URL request so a new song or stop can cancel it while it is still running.
     */
    IAntiStealing antiStealing = null;
    private ThreadMessageHandler messageHandler;
    private long bufferStartTime;
    /**
     * Kept so stop can pass the same session id, with a timeout of 0, to the detached player.
     */
    private int sessionId = 0;
    /**
     * Time the progress timer was last started; 0 means the timer is stopped, and onTimer then
     * skips the 30-second start timeout.
     */
    private long timerStartTime = 0;
    private boolean spectrumEnabled;
    private PlayStateNotify stateNotify = new PlayStateNotify();

    /**
     * playNet resets this to false; restart saves and restores it so a retry does not lose the
     * earlier value.
     */
    boolean urlRequested = false;

    /**
     * Registers the SuperSound plugin with IjkMediaPlayer only when CpuTypeUtils.hasFeature(6) is
     * true. This runs before any player instance is created by this object.
     */
    public IjkPlayerPlayCtrl() {
        if (CpuTypeUtils.hasFeature(6)) {
            IjkMediaPlayer.setPlugin(SuperSoundPlugin.getInstance());
        }
    }

    // 播放状态变化回调，当前无处理
    private final void onStatusChanged(PlayDelegate.Status newStatus) {
    }

    /**
     * Handles the URL result for trial listening. On success it stores the trial window on the
     * current song, plays the returned URL and registers that URL with the cache cleaner. On
     * failure it reports an anti-stealing error with request details and stops the timer, so the
     * start timeout cannot fire afterwards.
     */
    AntiStealingListener<TryMusicAntiStealingResult> tryMusicListener = new AntiStealingListener<TryMusicAntiStealingResult>() {
        @Override
        public void onAntiStealingFinished(IAntiStealing antiStealing, boolean success, String errMsg,
                TryMusicAntiStealingResult result) {
            if (success) {
                try {
                    if (null != currentMusic) {
                        currentMusic.tryStartTime = result.getStartTime();
                        currentMusic.tryStopTime = result.getStopTime();
                    }

                    // Marks the stream as fully downloaded (100 of 100), which lets seek skip the
                    // buffered-range check for URL playback.
                    totalSize = 100;
                    downloadedSize = 100;
                    String url = result.url;

                    UrlTranslator.translate(url);

                    KwLog.logInfo("kuwolog", "测试播放 試聽ijkPlayMusic");
                    ijkPlayMusic(url);

                    // The URL is marked in use before deleteCache runs, so the cleaner can tell
                    // the current entry apart from the others.
                    IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
                    cleaner.markInUse(url);
                    cleaner.deleteCache(url);
                } catch (Exception e) {
                    KwLog.logException(TAG, e);
                }
            } else {
                stateNotify.notifyErrorWithInfo(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING, "get url error",
                        buildErrorInfo(antiStealing));
                stopProgressTimer();
            }
        }
    };

    /**
     * Returns null when there is no request. Otherwise it fills code, response code, message and
     * exception only when an HttpResult exists, and fills the url and its server IP only when a
     * request URL exists.
     */
    private ErrorExtraInfo buildErrorInfo(IAntiStealing antiStealing) {
        ErrorExtraInfo info = null;
        if (antiStealing != null) {
            info = new ErrorExtraInfo();
            HttpResult r = antiStealing.getHttpResult();
            if (r != null) {
                info.code = r.code;
                info.response_code = r.responseCode;
                info.message = r.message;
                info.exception = r.exception;
            }
            String url = antiStealing.getRequestUrl();
            if (url != null) {
                info.url = url;
                info.serverIp = HttpUtil.getServerIp(url);
            }
        }
        return info;
    }

    /**
     * Same flow as tryMusicListener for normal (non-trial) songs, without the trial times or the
     * cache-cleaner step.
     */
    private AntiStealingListener<AntiStealingResult> antiStealingListener = new AntiStealingListener<AntiStealingResult>() {
        @Override
        public void onAntiStealingFinished(IAntiStealing antiStealing, boolean success, String errMsg,
                AntiStealingResult result) {
            if (success) {
                try {
                    totalSize = 100;
                    downloadedSize = 100;
                    String url = result.url;
                    UrlTranslator.translate(url);
                    KwLog.logInfo("kuwolog", "测试播放 antiStealing ijkPlayMusic");
                    ijkPlayMusic(url);
                } catch (Exception e) {
                    KwLog.logException(TAG, e);
                }
            } else {
                stateNotify.notifyErrorWithInfo(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING, "get url error",
                        buildErrorInfo(antiStealing));
                stopProgressTimer();
            }
        }
    };

    /**
     * Receives PlayFileProxy download events on the streaming path. Start creates or switches the
     * player on the download URL or temp file, Progress tracks bytes and detects stalls, and
     * Finish records the saved file or reports a download error.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        // lastProgress and lastProgressTime belong to the stall detector; Start resets them for
        // each new download.
        int lastProgress = 0;
        long lastProgressTime = 0;

        @Override
        public void DownloadDelegate_Start(int id, int downloadType, String url, String tempPath, int totalSize,
                int downloadedSize, int bitrate, DataSrc dataSrc) {

            KwLog.logInfo(TAG, "down start tempPath=" + tempPath);
            KwLog.logInfo(TAG, "down start url=" + url);
            // A missing URL is allowed only when the data comes fully from a local source; in that
            // case tempPath is played instead further down.
            if (url == null && dataSrc != DataSrc.LOCAL_FULL) {
                stateNotify.notifyError(PlayDelegate.ErrorCode.NO_HTTP_URL, "DownloadDelegate_Start URL is null!");
                stopProgressTimer();
                return;
            }
            // Falls back to "aac" when the cache manager gives no format; the value ends up in the
            // play log.
            songFormat = DownCacheMgr.getSongFormat(url);
            if (TextUtils.isEmpty(songFormat)) {
                songFormat = "aac";
            }
            IjkPlayerPlayCtrl.this.bitrate = bitrate;
            IjkPlayerPlayCtrl.this.downloadedSize = downloadedSize;
            IjkPlayerPlayCtrl.this.totalSize = totalSize;
            savePath = null;
            IjkPlayerPlayCtrl.this.dataSrc = dataSrc;
            downloadStartTime = System.currentTimeMillis();
            IjkPlayerPlayCtrl.this.tempPath = tempPath;

            // This call logs why saving while playing is refused. When saving is off, the temp
            // file goes to the cache cleaner; when it is on, a DownloadedItem carrying the song
            // rid is saved so the file is kept.
            boolean downloadWhenPlay = checkDownloadWhenPlay(currentMusic, IjkPlayerPlayCtrl.this.bitrate, true);
            if (!downloadWhenPlay) {
                IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
                cleaner.markInUse(tempPath);
                cleaner.addCacheFile(tempPath);
            } else {
                final DownloadedItem item = new DownloadedItem();

                long now = System.currentTimeMillis();

                item.setFilePath(tempPath);
                item.setCreateTime(now);
                long size = KwFileUtils.getFileSize(tempPath);
                item.setFileSize(size);
                item.setLastModified(now);
                try {
                    item.setRid(currentMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DownloadWhenPlayMgr.getInstance().saveItem(item);
            }
            lastProgress = 0;
            lastProgressTime = System.currentTimeMillis();

            // Picks the URL first, then the temp file; if both are null nothing can be played, so
            // an error is reported.
            if (url == null) {
                url = tempPath;
            }
            if (url == null) {
                stateNotify.notifyError(PlayDelegate.ErrorCode.NO_HTTP_URL, "DownloadDelegate_Start URL is null!");
                stopProgressTimer();
                return;
            }
            try {
                KwLog.logInfo("kuwolog", "测试播放 DownloadDelegate_Start ijkPlayMusic" + url);
                ijkPlayMusic(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when ijkPlayMusic threw an IOException, which is only printed here.
            IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
            cleaner.deleteCache(tempPath);
        }

        @Override
        public void DownloadDelegate_Progress(int id, int downloadType, int totalSize, int downloadedSize,
                float percent) {
            // Keeps the largest size seen, so an out-of-order smaller report never moves the
            // buffer position backwards.
            if (IjkPlayerPlayCtrl.this.downloadedSize < downloadedSize) {
                IjkPlayerPlayCtrl.this.downloadedSize = downloadedSize;
            }
            // Stall check: if the byte count stays the same for 10 s it reports
            // NETWORK_ERROR_DOWNERR and returns before the player's percent is updated. For
            // example, reports of 40,000 at t=0 and again at t=10,000 ms trigger the error, while
            // any change restarts the clock.
            if (downloadedSize == lastProgress) {
                long cost = System.currentTimeMillis() - lastProgressTime;
                if (cost >= (10 * 1000)) { // 长时间无进度变化则超时处理
                    KwLog.logError(TAG, "长时间进度不变，超时处理");
                    stateNotify.notifyError(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR,
                            "DownloadDelegate_Progress : error!");
                    return;
                }
            } else {
                lastProgress = downloadedSize;
                lastProgressTime = System.currentTimeMillis();
            }
            KwLog.logInfo(TAG, "down progress, id=" + id + "current=" + downloadedSize + "totalLen="
                    + totalSize);
            // Passes the download fraction to the player, e.g. 250,000 of 1,000,000 bytes gives
            // 0.25.
            player.setDownloadPercent((float) downloadedSize / totalSize);
            int cost = (int) (System.currentTimeMillis() - downloadStartTime);
            if (cost > 0) {
                // Integer math divides first, then multiplies. For example, 500,000 bytes over
                // 2,000 ms gives 250 × 1000 = 250,000 bytes per second, and any count below the
                // elapsed milliseconds gives 0.
                averageSpeed = downloadedSize / cost * 1000;
            }

            // Saves a DownloadedItem on every progress event, holding the current temp file size
            // and rid but no path or times.
            boolean downloadWhenPlay = shouldDownloadWhenPlay(currentMusic, IjkPlayerPlayCtrl.this.bitrate);
            if (downloadWhenPlay) {
                final DownloadedItem item = new DownloadedItem();
                long size = KwFileUtils.getFileSize(tempPath);
                item.setFileSize(size);
                try {
                    item.setRid(currentMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().saveItem(item);
            }
        }

        @Override
        public void DownloadDelegate_Finish(int id, int downType, ErrorCode err, String savePath,
                ErrorExtraInfo errorInfo) {
            KwLog.logInfo("kwtest", "DownloadDelegate_Finish: " + id + " err: " + err + " savePath:" + savePath);
            if (currentMusic != null) {
                KwLog.logInfo("kwtest",
                        "music name : " + currentMusic.name + ",music rid = " + currentMusic.rid);
            }

            // On success the speed is computed from totalSize and the file is either saved as a
            // DownloadedItem or handed to the cache cleaner. On failure the song is stopped and
            // the download error is turned into a PlayDelegate error.
            DownloadDelegate.ErrorCode code = err;
            if (code == DownloadDelegate.ErrorCode.SUCCESS) {
                int cost = (int) (System.currentTimeMillis() - downloadStartTime);
                if (cost > 0) {
                    // Same truncating formula as progress, but over the whole file, e.g. 4,000,000
                    // bytes in 8,000 ms gives 500,000.
                    averageSpeed = totalSize / cost * 1000;
                }
                downloadedSize = totalSize;
                IjkPlayerPlayCtrl.this.savePath = savePath;

                stateNotify.notifyDownloadFinished(getStatus(), savePath);

                // The rule is checked again here because the setting can change while the download
                // runs.
                if (shouldDownloadWhenPlay(currentMusic, IjkPlayerPlayCtrl.this.bitrate)) {
                    DownloadedItem item = new DownloadedItem();
                    long now = System.currentTimeMillis();
                    item.setFilePath(savePath);
                    item.setCreateTime(now);
                    long size = KwFileUtils.getFileSize(savePath);
                    item.setFileSize(size);
                    item.setLastModified(now);
                    try {
                        item.setRid(currentMusic.rid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DownloadWhenPlayMgr.getInstance().saveItem(item);
                } else {
                    IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
                    cleaner.markInUse(savePath);
                    cleaner.addCacheFile(savePath);
                }
            } else {
                // Stops first so the timer and proxy are torn down before listeners hear about the
                // error.
                stop(false);
                stateNotify.notifyErrorWithInfo(convertDownloadError(code), "DownloadDelegate_Finish : error!",
                        errorInfo);
            }

            // Uses the field, so after a failed download this is whatever savePath was before,
            // possibly null.
            IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
            cleaner.deleteCache(IjkPlayerPlayCtrl.this.savePath);
        }

    };

    /**
     * The same check as checkDownloadWhenPlay, without logging; used for the frequent progress and
     * finish events.
     */
    private boolean shouldDownloadWhenPlay(Music m, int bitrate) {
        return checkDownloadWhenPlay(m, bitrate, false);
    }

    /**
     * Returns true only when the global setting is on, the song is not VIP-restricted without
     * ext8, and musicType is not 1. The first failing condition decides the result.
     */
    private boolean checkDownloadWhenPlay(Music m, int bitrate, boolean showLog) {
        boolean openDownloadWhenPlay = ModMgr.getSettingMgr().isDownloadWhenPlay();
        if (!openDownloadWhenPlay) {
            if (showLog) {
                KwLog.logInfo(TAG, "openDownloadWhenPlay: " + openDownloadWhenPlay);
            }

            return false;
        }

        // A VIP song or VIP album is still allowed when ext8 is set.
        if (m.isSongOrAlbumVip() && !m.ext8) {
            if (showLog) {
                KwLog.logInfo(TAG, "music: " + m.rid + "-" + m.name + " 不支持边听边存");
            }

            return false;
        }

        if (m.musicType == 1) {
            if (showLog) {
                KwLog.logInfo(TAG, "music: " + m.rid + "-" + m.name + "黑胶歌曲 不支持边听边存");
            }

            return false;
        }

        return true;
    }

    /**
     * Maps each download error to a play error; any constant not listed keeps the OTHERDOWNERR
     * default.
     */
    private PlayDelegate.ErrorCode convertDownloadError(DownloadDelegate.ErrorCode code) {
        PlayDelegate.ErrorCode result = PlayDelegate.ErrorCode.OTHERDOWNERR;
        switch (code) {
            case ANTISTEALING_FAILED:
                result = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
                break;
            case NET_ERROR:
                result = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
                break;
            case IO_ERROR:
                result = PlayDelegate.ErrorCode.IO_ERROR;
                break;
            case ONLYWIFI:
                result = PlayDelegate.ErrorCode.ONLYWIFI;
                break;
            case NO_NET:
                result = PlayDelegate.ErrorCode.NO_NETWORK;
                break;
            case NOSPACE:
                result = PlayDelegate.ErrorCode.NO_SPACE;
                break;
            case NO_SDCARD:
                result = PlayDelegate.ErrorCode.NO_SDCARD;
                break;
            case OTHERS:
                result = PlayDelegate.ErrorCode.OTHERDOWNERR;
                break;
            case SUCCESS:
                result = PlayDelegate.ErrorCode.SUCCESS;
                break;
        }

        return result;
    }

    private IjkPlayerCallback playerCallback = new PlayCallback();

    /**
     * Converts native player events into PlayStateNotify calls and applies the PlayManager
     * pause-failed and audio-focus rules when playback starts or buffers.
     */
    private class PlayCallback implements IjkPlayerCallback {
        /**
         * Records which Music object was already retried, so a file error restarts each song at
         * most once; the check compares object identity.
         */
        private Music retryMusic = null;
        @Override
        public void onPlayerError(int what, int errorCode, String errMsg) {
            // errorCode picks the reported error: 2 gives FILENOTEXIST, 5 gives IO_ERROR, 100, 101
            // and 111 give NO_NETWORK, and 5000 and 5001 are the codes ijkPlayMusic itself sends
            // for the exceptions it catches.
            switch (errorCode) {

                case 2:
                    stateNotify.notifyError(PlayDelegate.ErrorCode.FILENOTEXIST,
                            "ijkplayer error \"No such file or directory\"!!!");
                    break;
                case 5:
                    stateNotify.notifyError(PlayDelegate.ErrorCode.IO_ERROR, "ijkplayer io error!");
                    break;
                case 111:
                case 100:
                case 101:
                    stateNotify.notifyError(PlayDelegate.ErrorCode.NO_NETWORK, "ijkplayer network error!");
                    break;
                case 5000: {
                    ErrorExtraInfo extrainfo = new ErrorExtraInfo();
                    extrainfo.nativeMpError = errMsg;

                    stateNotify.notifyErrorWithInfo(PlayDelegate.ErrorCode.ERROR_SECURITY, "安全类播放错误", extrainfo);
                }

                    break;
                case 5001: {
                    ErrorExtraInfo extrainfo = new ErrorExtraInfo();
                    extrainfo.nativeMpError = errMsg;

                    stateNotify.notifyErrorWithInfo(PlayDelegate.ErrorCode.ERROR_EXCEPTION, "播放抛出", extrainfo);
                }

                    break;
                default:
                    // 文件异常时同一首歌只重试一次
                    if (KwBuildConfig.isSegmentDownload() && what == -10000
                            && currentMusic != null && retryMusic != currentMusic && NetworkStateUtil.isConnected()) {
                        // A single retry happens only in segment-download builds, for what ==
                        // -10000, while connected, and only if this song was not retried before.
                        // Otherwise the error is reported as DECODE_FAILE with the player's data
                        // source in the message.
                        retryMusic = currentMusic;
                        KwLog.logInfo(TAG, "MEDIA_ERROR_FILE_EXCEPTION restart");
                        // Goes through playMusic again, which stops the current player and
                        // rebuilds it from the last timer or seek position.
                        restart(currentMusic, isRadio, (int) playPosition);
                    } else {
                        String strErr = null;
                        String mediaCodingType = "mIjkPlayer == null";
                        if (player != null) {
                            mediaCodingType = player.getDataSource();
                            strErr = String.format("ijkplayer play 《%s》error : %s", mediaCodingType, errorCode);
                        } else {
                            strErr = String.format("ijkplayer play 《%s》error : %s", mediaCodingType, errorCode);
                        }

                        ErrorExtraInfo extrainfo = new ErrorExtraInfo();
                        extrainfo.nativeMpError = errMsg;

                        stateNotify.notifyErrorWithInfo(PlayDelegate.ErrorCode.DECODE_FAILE, strErr, extrainfo);
                    }
                    break;
            }

        }

        /**
         * Effects and channel mask are applied here rather than at creation, so they reach the
         * player once it is actually running.
         */
        @Override
        public void onStartPlaying() {
            KwLog.logInfo("kuwolog", "测试播放 onStartPlaying");
            // If audio focus was lost while preparing, playback is paused through PlayManager and
            // no start is reported.
            if (PlayManager.getInstance().isAudioFocusLost()) {
                KwLog.logInfo(TAG, "onStartPlaying lost audioFocus");
                PlayManager.getInstance().pause();
                return;
            }

            if (player != null) {
                EffectManager.restoreEffectWhenPlaying(player);

                player.setAudioEffectParam(audioEffectParam);
                player.setChannelMask(channelMask);
            }

            // A pause request that failed earlier is applied now and both pause-failed flags are
            // cleared, so it takes effect only once.
            if (PlayManager.getInstance().pauseFailed) {
                KwLog.logInfo(TAG, "onStartPlaying pause failed");
                pause();
                PlayManager.getInstance().pauseFailed = false;
                KwIjkPlayer.setPauseFailed(false);
            } else {
                stateNotify.notifyStartPlaying(PlayDelegate.Status.PLAYING, 0);
                KwLog.logInfo(TAG, "onStartPlaying");
                onStatusChanged(PlayDelegate.Status.PLAYING);
            }

        }

        /**
         * Truncates the cache percent to an int, e.g. 37.9 becomes 37, and getPreparingPercent
         * returns that value.
         */
        @Override
        public void onCachePercent(float percent) {
            KwLog.logInfo(TAG, "cachePercent = " + percent);
            preparingPercent = (int) percent;
        }

        @Override
        public void onPlayerStopped() {
            KwLog.logInfo(TAG, "onPlayerStopped stop");
            stateNotify.notifyStop(savePath, true);
            onStatusChanged(PlayDelegate.Status.STOP);
        }

        /**
         * Runs when a seek completes and reports the new position as the seek result; a refused
         * seek reports -1 instead.
         */
        @Override
        public void onPositionUpdate() {
            int position = getCurrentPos();
            stateNotify.notifySeekFinished(position);
        }

        /**
         * bufferStartTime is set even for local files, but the buffering timeout in onTimer only
         * applies to non-local playback.
         */
        @Override
        public void onStartBuffering() {
            bufferStartTime = System.currentTimeMillis();

            if (isLocal) {
                return; // 本地文件缓冲
            }

            stateNotify.notifyBufferingStart(PlayDelegate.Status.BUFFERING);
            onStatusChanged(PlayDelegate.Status.BUFFERING);
            if (PlayManager.getInstance().pauseFailed) {
                KwLog.logInfo(TAG, "onStartBuffering pause failed");
                pause();
                PlayManager.getInstance().pauseFailed = false;
                KwIjkPlayer.setPauseFailed(false);
            }
        }

        /**
         * Clearing bufferStartTime to 0 makes onTimer skip the buffering timeout until the next
         * buffering starts.
         */
        @Override
        public void onEndBuffering() {
            bufferStartTime = 0;
            if (isLocal) {
                return; // 本地文件缓冲
            }

            stateNotify.notifyBufferingFinish();
        }

    }

    /**
     * Requires a known non-zero total, so before any download starts (0 of 0) it is false.
     */
    private boolean isFullyDownloaded() {
        return totalSize > 0 && downloadedSize == totalSize;
    }

    /**
     * Plays an ad file from m.filePath as if it were local. It needs a non-empty path and a
     * network connection, returning NO_NETWORK or IO_ERROR otherwise, and it ignores radio mode.
     */
    private PlayDelegate.ErrorCode playAudioAd(Music m, int position) {
        if (null != m && !TextUtils.isEmpty(m.filePath)) {
            boolean isNetConnected = NetworkStateUtil.isConnected();
            if (!isNetConnected) {
                KwLog.logInfo(TAG, "playAudioAd NO_NETWORK");
                return PlayDelegate.ErrorCode.NO_NETWORK;
            }
            currentMusic = m;
            KwLog.logInfo(TAG, "playAudioAd url:" + m.filePath);

            // 先停止播放当前歌曲
            stop(true);

            // 重置播放会话信息
            PlayFileProxy.getInstance().reset();
            // Runs after stop and the proxy reset, so the fresh 100 of 100 sizes set below are not
            // cleared by later code in this method.
            resetPlayState();

            startProgressTimer();
            this.startPosition = position;
            this.isLocal = true;
            this.isRadio = false;
            // 本地文件也设置文件大小,设置缓冲比例,让其看上去类似本地歌曲的播放
            this.totalSize = 100;
            this.downloadedSize = 100;
            this.savePath = m.filePath;

            if (null != stateNotify) {
                stateNotify.notifyPrepareStart();
            }

            // 启动播放
            try {
                ijkPlayMusic(m.filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return PlayDelegate.ErrorCode.SUCCESS;
        }

        KwLog.logInfo(TAG, "playAudioAd url empty");
        return PlayDelegate.ErrorCode.IO_ERROR;
    }

    /**
     * Prefix test against the directory for id 2; a null path throws.
     */
    private boolean isInDownloadDir(String path) {
        String dir = DirUtils.getDirectory(2);
        return path.startsWith(dir);
    }

    /**
     * Prefix test against the directory for id 7; used together with isInDownloadDir to tell
     * cached copies from other local files.
     */
    private boolean isInPlayCacheDir(String path) {
        String dir = DirUtils.getDirectory(7);
        return path.startsWith(dir);
    }

    /**
     * Asks the proxy to fetch more data covering the two positions, only in segment-download
     * builds and only while connected; otherwise it returns false.
     */
    private boolean downloadNextSegment(float position1, float position2) {
        if (KwBuildConfig.isSegmentDownload()) {
            if (!NetworkStateUtil.isConnected()) {
                KwLog.logWarning(TAG, "没有网络，不去下载下一段");
                return false;
            }

            return PlayFileProxy.getInstance().downloadNextPart2(position1, position2);
        }

        return false;
    }

    /**
     * Requires both the 30-second audition flag and ext3; such songs get a trial URL or are
     * re-fetched online instead of using a cached file.
     */
    private boolean isAuditionTrial(Music music) {
        return music.isAny30Auditions() && music.ext3;
    }

    /**
     * Plays an existing file, returning FILENOTEXIST first if it is missing. When
     * CpuTypeUtils.hasFeature(1) is true, musicType 1 songs and Poco files are served through a
     * PlayFileProxy local URL, and m.filePath is overwritten with that URL.
     */
    private PlayDelegate.ErrorCode playLocal(Music m, boolean isRadio, int position) {
        KwLog.logInfo(TAG, "playLocal:" + m.toDebugString());
        // 检测本地文件是否存在
        if (!KwFileUtils.isExist(m.filePath)) {
            KwLog.logError(TAG, "error file path not exist");
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }

        // Marks the file in use before deleteCache, so the cleaner can treat the file now playing
        // differently.
        IPlayCacheCleaner cleaner = PlayCacheCleaner.INSTANCE;
        cleaner.markInUse(m.filePath);
        cleaner.deleteCache(m.filePath);

        stop(true);

        // 重置播放会话信息
        PlayFileProxy.getInstance().reset();
        resetPlayState();

        startProgressTimer();
        this.startPosition = position;
        this.isLocal = true;
        this.isRadio = isRadio;

        // 本地文件也设置文件大小,设置缓冲比例,让其看上去类似本地歌曲的播放
        this.totalSize = 100;
        this.downloadedSize = 100;
        this.savePath = m.filePath;

        if (null != stateNotify) {
            stateNotify.notifyPrepareStart();
        }

        // 本地文件扩展类型设定
        songFormat = DownCacheMgr.getSongFormat(m.filePath);

        KwLog.logInfo(TAG, "m.musicType: " + m.musicType);
        // Only with this feature is a proxy server started; otherwise, or for a non-Poco file, the
        // raw path is played directly.
        if (CpuTypeUtils.hasFeature(1)) {
            if (1 == m.musicType) {// 发烧歌曲
                PlayFileProxy.getInstance().initFileServerWithAssets(messageHandler);
                // Changes the caller's Music object; later reads of filePath see the proxy URL,
                // not the disk path.
                m.filePath = PlayFileProxy.getInstance().getUrlForFile(m.filePath, null);
            } else {// Poco规则歌曲
                if (KwmFileUtils.isPocoFile(m.filePath)) {
                    PlayFileProxy.getInstance().initFileServer(messageHandler);
                    m.filePath = PlayFileProxy.getInstance().getPocoUrl(m.filePath, 1, null);
                    KwLog.logInfo(TAG, "filePath: " + m.filePath);

                    // An empty Poco URL returns NO_HTTP_URL after stopping the timer that was just
                    // started, so no start timeout follows.
                    if (TextUtils.isEmpty(m.filePath)) {
                        KwLog.logWarning(TAG, "startLocal filePath empty");

                        stopProgressTimer();
                        return PlayDelegate.ErrorCode.NO_HTTP_URL;
                    }
                } else {
                    PlayFileProxy.getInstance().reset();
                }
            }
        }

        try {
            KwLog.logDebug(TAG, "playctrl play music" + m.filePath);
            ijkPlayMusic(m.filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Clears the old session, marks playback as non-local and starts either a URL request or a
     * proxy download. The timer starts afterwards, so its 30-second check covers the wait until a
     * player exists.
     */
    private PlayDelegate.ErrorCode playNet(Music m, boolean isRadio, int position) {
        KwLog.logInfo(TAG, "playNet:" + m.toDebugString());
        urlRequested = false;
        // 先停止播放当前歌曲
        stop(true);

        // 重置播放会话信息
        resetPlayState();

        this.startPosition = position;
        this.isRadio = isRadio;
        isLocal = false;

        if (null != stateNotify) {
            stateNotify.notifyPrepareStart();
        }

        // startNetPlay returns SUCCESS on every path shown, so the timer always starts here.
        PlayDelegate.ErrorCode code = startNetPlay(m, isRadio, position);
        if (code != PlayDelegate.ErrorCode.SUCCESS) {
            return code;
        }
        startProgressTimer();

        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Chooses the URL source. Audition trials whose ext6 check does not pass get a trial URL
     * request. Other songs get a normal URL request only when CpuTypeUtils.hasFeature(1) is false;
     * otherwise they stream through the proxy with downloadDelegate. messageHandler must be set
     * first, because the request branches read its handler.
     */
    private PlayDelegate.ErrorCode startNetPlay(Music music, boolean isRadio, int position) {
        // A late result from a cancelled request could otherwise start the previous song over the
        // new one.
        if (null != antiStealing && antiStealing.isRunning()) {
            antiStealing.cancel();
        }
        antiStealing = null;
        // FLUENT is used unless ext4 says the song's quality data is valid; a song-specific limit
        // then lowers the chosen quality.
        MusicQuality listenQuality = MusicQuality.FLUENT;
        if (music.ext4) {
            listenQuality = QualityUtils.getSettingQuality();
            KwLog.logInfo(TAG, LogUtils.getMusic(music) + "使用设置音质： " + listenQuality);
        } else {
            KwLog.logInfo(TAG, LogUtils.getMusic(music) + "音质信息有误，使用默认音质： " + listenQuality);
        }
        if (music.getLimitQuality() != MusicQuality.AUTO) {
            listenQuality = QualityUtils.getLimitedQuality(listenQuality, music);
            KwLog.logInfo(TAG, LogUtils.getMusic(music) + "使用限定音质： " + listenQuality);
        }

        // The ordinal of RADIO or PLAY is sent as the request type.
        int downType = (isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY).ordinal();

        KwLog.logInfo("kuwolog", "测试播放" + isAuditionTrial(music) + "--" + music.ext3 + "--" + music.payVersion
                + "--" + music.ext6);
        // The ext6 check compares the song's stored value with one rebuilt from its charge type; a
        // match treats the trial as a normal song.
        if (!isAuditionTrial(music) || (music.ext6 && music.getVerifyExt6().equals(MusicUtils.buildVerifyExt6(music.getChargeType())))) {// 普通试听下载播放
            if (!CpuTypeUtils.hasFeature(1)) {
                antiStealing = new MusicAntiStealing(antiStealingListener, messageHandler.getHandler());
            }
        } else { // 非普通试听
            KwLog.logInfo(TAG, LogUtils.getMusic(music) + "试听播放");
            antiStealing = new TryMusicAntiStealing(tryMusicListener, messageHandler.getHandler());
        }

        // The request is asynchronous; its listener later calls ijkPlayMusic, so no player exists
        // until it answers.
        if (null != antiStealing) {
            IAntiStealing.RequestParam param = new IAntiStealing.RequestParam();
            param.music = music;
            param.quality = listenQuality.ordinal();
            param.type = downType;
            KwLog.logInfo(TAG, "request url: " + param);
            antiStealing.request(param);
        } else {// 使用P2P直接播放

            KwLog.logInfo(TAG, LogUtils.getMusic(music) + "p2p直接播放");

            // ext5 holds the start point as a fraction: a position of 60,000 ms on a 240 s song
            // gives 0.25. With an unknown duration it holds the raw milliseconds.
            if (music.duration > 0) {
                music.ext5 = (position) / (music.duration * 1000.0f);
            } else {
                music.ext5 = position;
            }

            // musicType 1 and 3 download as TYPE_2496 and TYPE_51VOICE at LOSSLESS quality,
            // ignoring the chosen quality; type 1 also starts the file server with assets.
            if (1 == music.musicType) {
                KwLog.logDebug(TAG, "playctrl play net 2496 music and start net");
                PlayFileProxy.getInstance().initFileServerWithAssets(messageHandler);
                PlayFileProxy.getInstance().startDownloadWithType(music, DownloadProxy.DownType.TYPE_2496,
                        MusicQuality.LOSSLESS, downloadDelegate);
            } else if (3 == music.musicType) {
                KwLog.logDebug(TAG, "playctrl play net 5.1 music and start net");
                PlayFileProxy.getInstance().initFileServer(messageHandler);
                PlayFileProxy.getInstance().startDownloadWithType(music, DownloadProxy.DownType.TYPE_51VOICE,
                        MusicQuality.LOSSLESS, downloadDelegate);
            } else {
                PlayFileProxy.getInstance().initFileServer(messageHandler);
                PlayFileProxy.getInstance().startDownload(music, isRadio, listenQuality, downloadDelegate);
            }
        }

        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Clears only format and download statistics; dataSrc, savePath and tempPath keep their values
     * until the next download start or finish writes them.
     */
    protected void resetPlayState() {
        songFormat = null;
        bitrate = 0;
        downloadedSize = 0;
        totalSize = 0;
        averageSpeed = 0;
        bitrate = 0;
    }

    /**
     * Replays the song through playMusic while keeping urlRequested unchanged; a null song is only
     * logged.
     */
    private void restart(Music music, boolean isRadio, float position) {
        if (music == null) {
            KwLog.logInfo(TAG, "reStart fail music is null");
            return;
        }
        KwLog.logInfo(TAG, "reStart: " + music.toDebugString());
        // playNet sets urlRequested to false, so the earlier value is put back after the replay.
        boolean requestedBefore = urlRequested;
        playMusic(music, isRadio, (int) position);
        urlRequested = requestedBefore;
    }

    /**
     * One timer is reused across songs; each start also resets timerStartTime, which restarts the
     * 30-second start timeout, and ticks every 1000 ms.
     */
    private void startProgressTimer() {
        timerStartTime = System.currentTimeMillis();
        if (progressTimer == null) {
            progressTimer = new KwTimer(this);
        }
        progressTimer.setListener(this);
        progressTimer.start(1000);
    }

    /**
     * The listener is cleared before stop, and timerStartTime becomes 0, so no further tick runs
     * the timeout checks.
     */
    private void stopProgressTimer() {
        timerStartTime = 0;
        if (null != progressTimer) {
            progressTimer.setListener(null);

            progressTimer.stop();
        }
    }

    @Override
    public void setDelegate(ContentPlayDelegate delegate) {
        KwLog.logInfo(TAG, "setDelegate");
        if (null != stateNotify) {
            stateNotify.setDelegate(delegate);
        } else {
            KwLog.logError(TAG, "mPlayStateNotify is null");
        }
    }

    /**
     * Applies car effect parameters only when a player exists and reports the feature as
     * available; otherwise the call is only logged.
     */
    public void setCarEffect(CarEffxParams params) {
        KwLog.logInfo(TAG, "setCarEffect " + params + " mIjkPlayer： " + player);
        if (player != null && player.isCarEffectAvailable()) {
            player.setCarEffxParam(params.nEQBandsGain, params.nSpeakerCount, params.nLFreqSpkCompMode,
                    params.nHFreqSpkCompMode, params.nBassGain, params.nClarity, params.n360Surround,
                    params.nImageEnhance);
            KwLog.logInfo(TAG, "setCarEffect success");
        }
    }

    /**
     * The attributes are stored, so ijkPlayMusic can apply them to a newly created player.
     */
    public void setAudioAttributes(AudioAttributes attr) {
        this.audioAttributes = attr;
        if (player != null) {
            player.setAudioAttributes(attr);
        }
    }

    public void setAudioEffectParam(AudioEffectParam param) {
        audioEffectParam = param;
    }

    public void setChannelMask(boolean[] mask) {
        channelMask = mask;
    }

    /**
     * Returns -1 when there is no player.
     */
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : -1;
    }

    /**
     * Plays a path or URL on the existing player by switching its source, or creates a player and
     * starts it from startPosition when that is above 0. Every exception is turned into
     * onPlayerError: 5000 for security, undeclared and illegal-state exceptions, 5001 for anything
     * else. The result is true only when no exception occurred.
     */
    public boolean ijkPlayMusic(String filePath) throws IOException {
        KwLog.logInfo("IjkPlayerPlayCtrl", "ijkPlayMusic filePath: " + filePath);
        boolean isPlayingOk = false;
        try {
            if (player != null) {
                player.switchDataSource(filePath);
            } else {
                // stop sets player to null, so each song after a stop gets a new player.
                player = new KwIjkPlayer();
                if (null != audioAttributes) {
                    setAudioAttributes(audioAttributes);
                }

                player.setDataSource(filePath);
                if (startPosition > 0) {
                    player.startFrom(startPosition);
                } else {
                    player.start();
                }
            }

            // Spectrum, callback and the stored volume are applied again on every call, so a
            // switched or new player keeps the current settings.
            player.setSpectrum(spectrumEnabled, this);
            player.setCallback(playerCallback);
            player.setVolume(volumeLeft, volumeRight);

            isPlayingOk = true;

        } catch (SecurityException e) {
            playerCallback.onPlayerError(5000, 5000, "SecurityException:" + filePath);
        } catch (UndeclaredThrowableException e) {
            playerCallback.onPlayerError(5000, 5000, "UndeclaredThrowableException:" + filePath);
        } catch (IllegalStateException e) {
            playerCallback.onPlayerError(5000, 5000, "IllegalStateException:" + filePath);
        } catch (Throwable e) {
            playerCallback.onPlayerError(5001, 5001, e.getClass().getName() + ":" + filePath);
        }
        return isPlayingOk;
    }

    /**
     * Converts the content into a Music and plays it in non-radio mode from its continue position.
     */
    @Override
    public PlayDelegate.ErrorCode play(PlayContent pc) {
        Music m = MusicUtils.toMusic(pc);
        return playMusic(m, false, pc.continuePos);
    }

    /**
     * Chooses the playback path: musicType 2 is an ad; a missing file with rid > 0 plays online. A
     * cached copy is played online instead when the song is an audition trial or, with a
     * connection, when its bitrate is below the chosen quality or the file ends in ".dat".
     * Everything else plays locally.
     */
    @Override
    public PlayDelegate.ErrorCode playMusic(Music music, boolean isRadio, int position) {
        KwLog.logDebug(TAG, "playctrl play music" + music);
        // Ads return before currentMusic is set or the vinyl manager is told about the switch.
        if (2 == music.musicType) { // 音频广告播放
            return playAudioAd(music, position);
        }

        // 从黑胶切换歌曲
        VinlyNativeMgr.getInstance().onSwitchSong();

        this.currentMusic = music;
        boolean isNetConnected = NetworkStateUtil.isConnected();

        // A musicType 1 song stored as a KWM file is deleted and its path cleared, which sends it
        // to online playback below.
        if (1 == music.musicType && KwmFileUtils.isKwmFile(music.filePath) && music.rid > 0) {
            KwLog.logInfo(TAG, "m: " + music + " is 2496 但是文件格式不对，删除走在线播放");
            KwFileUtils.deleteFile(music.filePath);
            music.filePath = null;
        }

        if (KwFileUtils.isExist(music.filePath)) {// 本地文件存在
            // The quality comparison only applies to online songs found in the play-cache or
            // download directories while connected.
            if (music.rid > 0 && isNetConnected
                    && (isInPlayCacheDir(music.filePath) || isInDownloadDir(music.filePath))) {// PlayCache或download中取出的缓存
                int fileBitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid);
                if (fileBitrate <= 0) {
                    fileBitrate = DownCacheMgr.getBitrateFromCacheFileName(music.filePath);
                }

                MusicQuality listenQuality = MusicQuality.FLUENT;
                int setQuality = ModMgr.getSettingMgr().getDownloadWhenPlayQuality();
                // The setting is used only when it is a valid MusicQuality index up to LOSSLESS;
                // otherwise FLUENT is kept and a warning is logged.
                if ((setQuality >= 0) && (setQuality <= MusicQuality.LOSSLESS.ordinal())) {
                    listenQuality = MusicQuality.values()[setQuality];
                    // 获取音质限制
                    if (music.getLimitQuality() != MusicQuality.AUTO) {
                        listenQuality = QualityUtils.getLimitedQuality(listenQuality, music);
                    }
                } else {
                    KwLog.logWarning(TAG, String.format("set listen quality out of ranges, setting_quality:%s " +
                            "listen_quality:%s", setQuality, listenQuality));
                }

                int playBitrate = BitrateInfo.getBitrateNum(listenQuality, DownloadProxy.DownType.SONG);
                KwLog.logInfo(TAG, "listenQuality:" + listenQuality + " fileBitrate： " + fileBitrate
                        + " playBitrate: " + playBitrate + "m.ext7" + music.ext7);
                // Special music types always play the cached file, with no bitrate check.
                if (music.musicType != 0) {
                    KwLog.logInfo(TAG, "m.musicType = " + music.musicType);
                    return playLocal(music, isRadio, position);
                }
                // For example, a cached bitrate of 128 against a quality needing 320 goes online
                // unless ext7 is set; any ".dat" file goes online regardless.
                if ((fileBitrate < playBitrate && !music.ext7) || music.filePath.endsWith(".dat")) {
                    return playNet(music, isRadio, position);
                }
            }

            // This also applies when offline, so a trial song in these directories never plays
            // from the cached file.
            if (isAuditionTrial(music) && (isInPlayCacheDir(music.filePath) || isInDownloadDir(music.filePath))) { // 普通试听播放，本地文件为下载(中)缓存则执行在线播放
                return playNet(music, isRadio, position);
            }
            return playLocal(music, isRadio, position);
        }

        // 本地文件不存在
        if (music.rid > 0) {// 在线播放
            return playNet(music, isRadio, position);
        }
        KwLog.logError(TAG, "error file not exist");
        return PlayDelegate.ErrorCode.FILENOTEXIST;
    }

    /**
     * Returns 0 with no player or while the mapped state is INIT or STOP; otherwise it returns the
     * player's position.
     */
    @Override
    public int getCurrentPos() {
        if (player == null) {
            return 0;
        }
        int ret = 0;
        if (getStatus() != PlayDelegate.Status.INIT.ordinal() && getStatus() != PlayDelegate.Status.STOP.ordinal()) {
            ret = (int) player.getCurrentPosition();

        }
        return ret;
    }

    /**
     * The song's own duration in seconds takes priority over the player's value, e.g. 215 gives
     * 215,000 ms.
     */
    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        int ret = 0;
        if (getStatus() != PlayDelegate.Status.INIT.ordinal() && getStatus() != PlayDelegate.Status.STOP.ordinal()) {
            if (null != currentMusic && currentMusic.duration > 0) {
                ret = currentMusic.duration * 1000;
            } else {
                ret = (int) player.getDuration();
            }
        }
        return ret;
    }

    /**
     * Local files count as fully buffered. Online, the bytes after the first 30,720 are scaled
     * onto the duration, and results are 0 until more than that header has arrived.
     */
    @Override
    public int getBufferPos() {
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            return 0;
        }

        int duration = getDuration();
        if (isLocal) {
            return duration;
        }

        if (downloadedSize == 0 || downloadedSize < 30720 || duration == 0 || totalSize == 0) {
            return 0;
        }

        // 文件头部30720字节不计入缓冲进度
        boolean toolrge = totalSize < 30720;
        float bufferedPosition = 0;
        float totalBuffer = 0;
        if (toolrge) {
            bufferedPosition = downloadedSize;
            totalBuffer = totalSize;
        } else {
            bufferedPosition = downloadedSize - 30720;
            totalBuffer = totalSize - 30720;
        }
        // Example: totalSize 1,030,720, downloadedSize 530,720, duration 200,000 gives 500,000 /
        // 1,000,000 × 200,000 = 100,000 ms buffered.
        return (int) ((bufferedPosition / totalBuffer) * duration);
    }

    @Override
    public int getPreparingPercent() {
        return preparingPercent;
    }

    /**
     * Each call asks the player for its state and stores the mapped status. A null player reports
     * INIT.
     */
    @Override
    public int getStatus() {
        if (player == null) {
            return PlayDelegate.Status.INIT.ordinal();
        } else {
            // -1 and 5 become STOP, 3 PLAYING, 4 PAUSE, 8 BUFFERING, and 1, 2 or any other value
            // INIT.
            int playState = player.getPlayState();
            switch (playState) {
                case -1:
                    status = PlayDelegate.Status.STOP;
                    break;
                case 1:
                case 2:
                    status = PlayDelegate.Status.INIT;
                    break;
                case 3:
                    status = PlayDelegate.Status.PLAYING;
                    break;
                case 4:
                    status = PlayDelegate.Status.PAUSE;
                    break;
                case 5:
                    status = PlayDelegate.Status.STOP;
                    break;
                case 8:
                    status = PlayDelegate.Status.BUFFERING;
                    break;
                default:
                    status = PlayDelegate.Status.INIT;
            }
            return status.ordinal();
        }

    }

    /**
     * Unlike setVolume, these values are not stored, so a new player does not receive them.
     */
    public void setPlayerVolume(int left, int right) {
        if (player == null) {
            return;
        }
        player.setVolume(left, right);
    }

    /**
     * The id is stored at once for later use in stop, and the player call runs asynchronously. It
     * reads the player field when it runs, so it does nothing if the player was stopped before
     * then.
     */
    public void setPlayerSessionParams(int session_id, int timeout) {
        sessionId = session_id;

        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (null == player) {
                    return;
                }

                player.setSessionParams(session_id, timeout);
            }
        });

    }

    /**
     * Seeks only while PLAYING or PAUSE. It refuses offline seeks on an incomplete online stream,
     * targets too close to the buffered edge, and, while playing, targets within the last 500 ms,
     * which instead report a stop. Every refusal reports a seek result of -1.
     */
    @Override
    public void seek(int position) {

        // Local files and fully downloaded streams can still be seeked without a network.
        if (!NetworkStateUtil.isConnected() && !isLocal && !isFullyDownloaded()) {
            KwLog.logWarning(TAG, "没有网络，在线歌曲seek无效");
            return;
        }

        boolean isSeek = false;
        if (player != null) {
            // Asks for the segment at the end of the duration before the buffered range is
            // checked.
            downloadNextSegment(getDuration(), getDuration());

            if (getStatus() == PlayDelegate.Status.PLAYING.ordinal()
                    || getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {

                // Needs the target at least 10 s behind the buffered position: with 90,000 ms
                // buffered, 85,000 is refused because 80,000 ≤ 85,000, while 70,000 is accepted.
                if (!isFullyDownloaded() && (getBufferPos() - 10000 <= position)) {
                    KwLog.logInfo(TAG, " can't seek need buffer");
                } else if (position > getDuration() - 500 && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                    KwLog.logInfo(TAG, " can't seek, send playstop when seek too near(500ms) end");
                    stateNotify.notifyStop(savePath, true);
                } else {
                    // playPosition is updated before seekTo, so a restart after an error resumes
                    // from the target.
                    isSeek = true;
                    playPosition = position;

                    player.seekTo(position);
                }
            } else {
                KwLog.logInfo(TAG, " can't seek play status not playing or pause");
            }

        } else {
            KwLog.logInfo(TAG, " can't seek, mIjkPlayer is null");
        }

        if (!isSeek) {
            stateNotify.notifySeekFinished(-1);
        }
    }

    /**
     * Only forwards to the player; the PAUSE notification is sent separately by setPauseStatus.
     */
    @Override
    public void pause() {
        KwLog.logDebug("艾迦号", "Ijk pause");
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Reports PAUSE to listeners without touching the player.
     */
    public void setPauseStatus() {
        KwLog.logDebug("艾迦号", "set pause status");
        stateNotify.notifyPause(PlayDelegate.Status.PAUSE);
        onStatusChanged(PlayDelegate.Status.PAUSE);
    }

    /**
     * Nothing is reported when there is no player.
     */
    @Override
    public void resume() {
        if (player != null) {
            player.resume();
            stateNotify.notifyResume(PlayDelegate.Status.PLAYING);
            onStatusChanged(PlayDelegate.Status.PLAYING);
        }
    }

    /**
     * Values are stored first so ijkPlayMusic can apply them later; with no player the call throws
     * and the exception is swallowed.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        volumeLeft = leftVolume;
        volumeRight = rightVolume;
        try {

            player.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            // 播放器未创建时只保存音量
        }
    }

    /**
     * Cancels the timer, proxy session and running URL request, then detaches the player so later
     * calls see null. It runs session params with timeout 0 and the native stop on an IMMEDIATELY
     * pool job, so the caller does not wait for it.
     */
    @Override
    public void stop(boolean sync) {
        stopProgressTimer();
        // This reset also clears the proxy state that downloadNextSegment depends on.
        PlayFileProxy.getInstance().reset();
        if (null != antiStealing && antiStealing.isRunning()) {
            antiStealing.cancel();
        }
        if (player != null) {
            // The local copy lets the pool job stop the old player while a new one may already be
            // assigned to the field.
            final KwIjkPlayer player = this.player;
            this.player = null;
            KwLog.logInfo("艾迦号", "STOP");
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    KwLog.logInfo("艾迦号", "STOP 2");
                    if (null != player) {
                        player.setSessionParams(sessionId, 0);
                        player.stop();
                        KwLog.logInfo("艾迦号", "real STOP");
                    }
                }

            });
        }
    }

    /**
     * Returns false before playback starts. Local playback reports bitrate 0, no download and
     * speed 0; online playback counts as a download unless the source was LOCAL_FULL.
     */
    @Override
    public boolean fillPlayLogInfo(PlayLogInfo playLogInfo) {
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            return false;
        }

        playLogInfo.format = songFormat;
        // The format is reported for both local and online playback.
        playLogInfo.bitrate = isLocal ? 0 : bitrate;
        playLogInfo.download = isLocal ? false : (dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL);
        playLogInfo.averageSpeed = isLocal ? 0 : averageSpeed;
        return true;
    }

    public void setGlobalPlayerMode(int mode) {
        KwIjkPlayer.setGlobalMode(mode);
    }

    public void setPlayerShortConfig(short key) {
    }

    public void setPlayerConfig(int value) {
        if (player == null) {
            return;
        }
        player.setConfig(value);
    }

    /**
     * primary picks setPrimaryParam, otherwise setSecondaryParam; with no player the value is
     * dropped.
     */
    public void setPlayerParam(int value, boolean primary) {
        if (player == null) {
            return;
        }
        if (primary) {
            player.setPrimaryParam(value);
        } else {
            player.setSecondaryParam(value);
        }
    }

    public void setPlayerSwitch(boolean on) {
        if (player == null) {
            return;
        }
        player.setSwitch(on);
    }

    public void setPlayerRange(long offset, long len, int mode) {
        if (player == null) {
            return;
        }
        player.setRange(offset, len, mode);
    }

    /**
     * 设置kuwoPlayer音效模式
     */
    public void setPlayerEffectMode(int value) {
        if (player == null) {
            return;
        }
        player.setEffectMode(value);

    }

    /**
     * 设置均衡器参数
     */
    public void setEqParam(EqualizerItem array) {
        KwLog.logInfo(TAG, "setEqParam");
        if (player != null) {
            player.setEqParam(array);

        }
    }

    /**
     * 设置车载音效参数
     */
    public boolean setCarEffxParam(int[] nEQBandsGain, int nSpeakerCount, int nLFreqSpkCompMode,
            int nHFreqSpkCompMode, int nBassGain, int nClarity, int n360Surround, int nImageEnhance) {
        KwLog.logInfo(TAG, "setCarEffxParam");
        KwLog.logError("kuwolog", "ijkplayCtrl setCarEffxParam");
        if (player != null) {

            return player.setCarEffxParam(nEQBandsGain, nSpeakerCount, nLFreqSpkCompMode, nHFreqSpkCompMode,
                    nBassGain, nClarity, n360Surround, nImageEnhance);
        }
        return false;
    }

    public void setPlayerLevel(int nLevel) {
        if (player == null) {
            return;
        }
        player.setLevel((short) nLevel);
    }

    /**
     * Only changes the stored flag; a running player receives it on its next ijkPlayMusic call,
     * while onFFXData checks it on every call.
     */
    public void setSpectrumEnabled(boolean open) {
        this.spectrumEnabled = open;
    }

    /**
     * Each input array holds interleaved pairs; each pair becomes log10(magnitude + 1), e.g. (3,
     * 4) gives log10(6) ≈ 0.778. An odd trailing value is ignored.
     */
    @Override
    public void onFFXData(double[] dataLeft, double[] dataRight) {
        if (!spectrumEnabled) {
            return;
        }
        // 每两个值为一组复数，取模后做对数
        double[] tmpLeft = new double[dataLeft.length / 2];
        for (int i = 0, k = 0; i < dataLeft.length / 2; i++, k += 2) {
            tmpLeft[i] = Math.log10(Math.hypot(dataLeft[k], dataLeft[k + 1]) + 1);
        }
        double[] tmpRight = new double[dataRight.length / 2];
        for (int i = 0, k = 0; i < dataRight.length / 2; i++, k += 2) {
            tmpRight[i] = Math.log10(Math.hypot(dataRight[k], dataRight[k + 1]) + 1);
        }
        if (stateNotify != null) {
            KwLog.logDebug(TAG, String.format("onFFXData: modelLeft:%s modelRight:%s",
                    Arrays.toString(tmpLeft), Arrays.toString(tmpRight)));

            stateNotify.notifySpectrum(tmpLeft, tmpRight);
        }
    }

    /**
     * Runs every second. Without a player it ends playback with NETWORK_ERROR_OOT_START after 30
     * s. With a player it requests the next segment, fails online buffering that lasts over 30 s,
     * and reports progress while the state is 3.
     */
    @Override
    public void onTimer(KwTimer timer) {
        long now = System.currentTimeMillis();
        long cost = 0;

        if (player == null) {
            // For example, a timer started at 0 with no player by 31,000 ms stops everything and
            // reports the start timeout.
            cost = System.currentTimeMillis() - timerStartTime;
            // 开启下载开始超时检查
            if (cost > (30 * 1000) && timerStartTime != 0) {
                KwLog.logWarning(TAG, "DownloadDelegate_Start timeout cost: " + timer.getElapsedTime());

                stopProgressTimer();
                PlayFileProxy.getInstance().reset();

                stateNotify.notifyError(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START, null);
            }
        } else {
            int dur = getDuration();
            int curPostion = getCurrentPos();
            playPosition = (float) curPostion;
            // More data is requested only while the download is incomplete, covering the current
            // position to the end.
            if (!isFullyDownloaded()) {
                downloadNextSegment(playPosition, dur);
            }

            // 缓冲超时处理
            if (8 == player.getPlayState()
                    && !isLocal) {
                // A zero start time means buffering has not started or has ended, so no timeout is
                // checked.
                if (bufferStartTime <= 0) {
                    return;
                }
                cost = now - bufferStartTime;
                // The buffering error stops the timer but not the player or the download.
                if (cost > (30 * 1000)) {
                    KwLog.logInfo(TAG, "playing buffer timeout cost:" + cost);
                    stopProgressTimer();
                    stateNotify.notifyError(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER, "playing buffer timeout");
                }
            } else if (3 == player.getPlayState()) {
                stateNotify.notifyProgress(getDuration(), getCurrentPos(), 0);
            }
        }

    }

    /**
     * Must be set before network or proxy playback, whose requests and file servers use this
     * handler.
     */
    public void setMessageHandler(ThreadMessageHandler msgHandlre) {
        KwLog.logInfo(TAG, "setMessageHandler");
        messageHandler = msgHandlre;
    }
}
