/*
 * Wraps one IjkMediaPlayer. After setDataSource, start or startFrom prepares the source
 * asynchronously, and the prepared listener seeks, then starts playback or holds it paused,
 * reporting each step through IjkPlayerCallback. The listeners update playState, which pause,
 * resume and the position getters check before they touch the player. switchDataSource reuses the
 * instance for another track, while stop clears the callback and releases the player for good. The
 * pause flag is static, so it is shared by every instance.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

import java.io.IOException;

/**
 * One audio player over IjkMediaPlayer, with the play states IjkPlayerPlayCtrl reads:
 * -1 error, 1 source set, 2 preparing, 3 playing, 4 paused, 5 stopped or ended, 8 buffering.
 * Volumes are 0..100.
 */
public class KwIjkPlayer {
    private static final String TAG = "KwIjkPlayer";

    public static final int STATE_ERROR = -1;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_BUFFERING = 8;

    /** Set when a pause came before the track started: the next prepared track stays paused. */
    private static volatile boolean pauseFailed;

    private final IjkMediaPlayer player = new IjkMediaPlayer();
    /**
     * 0 means no source has been set yet. Listeners on the player's thread write this field and
     * callers read it, hence volatile.
     */
    private volatile int playState = 0;
    /**
     * Cleared by stop; each listener copies it into a local first, so a stop that runs between the
     * null check and the call cannot cause a NullPointerException.
     */
    private volatile IjkPlayerCallback callback;
    private String dataSource;
    /**
     * Milliseconds; startFrom sets it and onPrepared reads it.
     */
    private int startPosition;

    public static void setPauseFailed(boolean failed) {
        pauseFailed = failed;
    }

    /** Priority and mode of the native engine's threads; the stand-in player has none. */
    public static void setThreadPriority(int priority) {
    }

    public static void setGlobalMode(int mode) {
    }

    /** Hands a SuperSound effect (id 0 removes the type's effect) to the player's effect plugin. */
    public static int setSuperSound(int type, int id) {
        return IjkMediaPlayer.setPluginEffect(type, id);
    }

    public KwIjkPlayer() {
        // With auto-start off, playback begins only in onPrepared, which can seek first or stay
        // paused.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            // A track that reached its end counts as stopped, so hasMedia still lets its position
            // and duration be read.
            playState = STATE_STOPPED;
            IjkPlayerCallback cb = callback;
            if (cb != null) {
                cb.onPlayerStopped();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            IjkPlayerCallback cb = callback;
            if (cb != null) {
                cb.onCachePercent(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            IjkPlayerCallback cb = callback;
            if (cb != null) {
                cb.onPositionUpdate();
            }
        });
        // Returning true marks the error handled, so ijkplayer does not also send a completion for
        // it.
        player.setOnErrorListener((mp, what, extra) -> {
            playState = STATE_ERROR;
            IjkPlayerCallback cb = callback;
            if (cb != null) {
                cb.onPlayerError(what, extra, "what=" + what + " extra=" + extra);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            IjkPlayerCallback cb = callback;
            // Buffering counts only while playing. Buffering reports during preparing or pause
            // leave the state alone, and an end report is acted on only after a start report.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START && playState == STATE_PLAYING) {
                playState = STATE_BUFFERING;
                if (cb != null) {
                    cb.onStartBuffering();
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && playState == STATE_BUFFERING) {
                playState = STATE_PLAYING;
                if (cb != null) {
                    cb.onEndBuffering();
                }
            }
            return true;
        });
    }

    /** Prepared: seeks to the start position, then plays, or stays paused after a failed pause. */
    private void onPrepared() {
        // Seeks before starting, so startFrom(30000) begins 30 s in; start() passes 0 and skips
        // the seek.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        if (pauseFailed) {
            playState = STATE_PAUSED;
        } else {
            player.start();
            playState = STATE_PLAYING;
        }
        IjkPlayerCallback cb = callback;
        if (cb != null) {
            // Called in both branches, so onStartPlaying also means prepared-and-held when the
            // pause flag is set.
            cb.onStartPlaying();
        }
    }

    public void setCallback(IjkPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * dataSource is recorded before the player accepts the path, so if setDataSource throws,
     * getDataSource returns the rejected path while the state stays unchanged.
     */
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
        playState = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Prepares the source and plays it as soon as it is ready. */
    public void start() {
        startFrom(0);
    }

    public void startFrom(int positionMs) {
        startPosition = positionMs;
        playState = STATE_PREPARING;
        // Returns at once; readiness arrives later through onPrepared.
        player.prepareAsync();
    }

    /** Drops the current track and plays another one on the same player. */
    public void switchDataSource(String path) throws IOException {
        // reset returns the player to its idle state, the only state in which a new data source is
        // accepted.
        player.reset();
        setDataSource(path);
        start();
    }

    public void pause() {
        // A pause during preparing is ignored here; setPauseFailed is the way to keep a track that
        // is still loading from starting.
        if (playState == STATE_PLAYING || playState == STATE_BUFFERING) {
            player.pause();
            playState = STATE_PAUSED;
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            player.start();
            playState = STATE_PLAYING;
        }
    }

    /** Stops and frees the player; it sends no more callbacks. */
    public void stop() {
        // The callback is cleared first, so events raised while stopping are not delivered.
        callback = null;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            KwLog.logWarning(TAG, "stop in state " + playState);
        }
        // After release this player cannot play again; a new KwIjkPlayer is needed.
        player.release();
        playState = STATE_STOPPED;
    }

    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    private boolean hasMedia() {
        // In the unset, source-set, preparing and error states, the getters return 0 without
        // asking the player.
        return playState == STATE_PLAYING || playState == STATE_PAUSED || playState == STATE_BUFFERING
                || playState == STATE_STOPPED;
    }

    public long getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return hasMedia() ? player.getDuration() : 0;
    }

    public int getPlayState() {
        return playState;
    }

    public void setVolume(float left, float right) {
        // Each side is clamped to 0..100 and then scaled to 0..1: 150 gives 1.0, 50 gives 0.5, -3
        // gives 0.
        player.setVolume(Math.max(0f, Math.min(left, 100f)) / 100f, Math.max(0f, Math.min(right, 100f)) / 100f);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        try {
            // Errors from the player, such as those raised when it is in an unsuitable state, are
            // logged rather than thrown to the caller.
            player.setAudioAttributes(attributes);
        } catch (RuntimeException e) {
            KwLog.logWarning(TAG, "setAudioAttributes in state " + playState + ": " + e);
        }
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /*
     * The engine's own processing below (download share, spectrum, effects, equalizer, channel
     * mask, car effect, engine tuning) is native and not had: the calls are accepted and change
     * nothing.
     */
    public void setDownloadPercent(float percent) {
    }

    public void setSpectrum(boolean enabled, Spectrum spectrum) {
    }

    public void setAudioEffectParam(AudioEffectParam param) {
    }

    public void setChannelMask(boolean[] mask) {
    }

    public void setEqParam(EqualizerItem item) {
    }

    public boolean isCarEffectAvailable() {
        // With false here, callers see no car effect, and setCarEffxParam reports each request as
        // not applied.
        return false;
    }

    public boolean setCarEffxParam(int[] nEQBandsGain, int nSpeakerCount, int nLFreqSpkCompMode,
            int nHFreqSpkCompMode, int nBassGain, int nClarity, int n360Surround, int nImageEnhance) {
        return false;
    }

    public void setSessionParams(int sessionId, int timeout) {
    }

    public void setConfig(int value) {
    }

    public void setPrimaryParam(int value) {
    }

    public void setSecondaryParam(int value) {
    }

    public void setSwitch(boolean on) {
    }

    public void setRange(long offset, long len, int mode) {
    }

    public void setEffectMode(int mode) {
    }

    public void setLevel(short level) {
    }
}
