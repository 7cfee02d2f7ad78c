/*
 * Drives one IjkPlayerPlayCtrl through a single shared instance. The control is created on the
 * first play, reused after that, and dropped by release. Effect, attribute and channel settings
 * are kept in fields so they reach a control created later, and every play applies them again.
 * Each play and resume asks for audio focus, and the focus listener posts pause or resume onto the
 * player thread. Play failures and volume changes go to the ContentPlayDelegate later, through
 * MessageManager. setThreadHandler must run before the volume methods, because it fetches the
 * audio manager.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.IjkPlayerPlayCtrl;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.mod.audioeffect.CarEffectDbMgr;

/**
 * 音乐播放接口: the music player of the player service (content type 1). It owns the music
 * player's audio focus: a loss pauses playback, and a regained transient loss resumes it.
 */
public class PlayManager implements IContentPlayManager {
    private static final String TAG = "PlayManager";

    private static final PlayManager INSTANCE = new PlayManager();

    /**
     * Set by a pause that came before the track started; the start then pauses at once.
     */
    public boolean pauseFailed = false;

    /**
     * Null until setThreadHandler runs; requestAudioFocus and release skip their work while it is
     * null.
     */
    private AudioManager audioManager;
    /**
     * Read once, in setThreadHandler; setVolume rejects anything above it.
     */
    private int maxVolume;
    /**
     * The level that unmuting restores; setMute and setVolume keep it up to date.
     */
    private int savedVolume;
    /**
     * Kept so that a control created later still receives it in initPlayCtrl.
     */
    private AudioAttributes audioAttributes;
    private ThreadMessageHandler messageHandler;
    /**
     * Reports for content type 1; setDelegate replaces it and hands the new one to the control.
     */
    private ContentPlayDelegate contentPlayDelegate = new ContentPlayDelegate(1);
    /**
     * Null before the first play and again after release; nearly every call checks for null and
     * does nothing, or returns a default, while it is null.
     */
    private IjkPlayerPlayCtrl playCtrl;
    /**
     * The last content given to play; getPlayLogInfo returns it as the content being played.
     */
    private PlayContent playContent;
    /**
     * Built from the played content; it supplies the trial window getters.
     */
    private Music currentMusic;
    /**
     * Setters write the effect values here first, and the object is handed to the control when the
     * control is created.
     */
    private final AudioEffectParam audioEffectParam = new AudioEffectParam();
    /**
     * Seven channel flags, handed to the control at creation; set3DSoundParam rewrites them in
     * place.
     */
    private final boolean[] channelEnabled = new boolean[7];
    /**
     * Applied again on every play by initPlayCtrl, so the car effect outlasts release.
     */
    private int carEffectId = 0;
    /**
     * Volatile because the focus callback writes it and isAudioFocusLost may read it from another
     * thread.
     */
    private volatile boolean audioFocusLost = false;
    /**
     * True only after a transient loss that arrived while the player was playing; it decides
     * whether a regained focus resumes playback.
     */
    private boolean pausedByFocusLoss = false;

    public static PlayManager getInstance() {
        return INSTANCE;
    }

    private PlayManager() {
    }

    /** The player runs and reports on the thread of this handler. */
    public void init(ThreadMessageHandler handler) {
        setThreadHandler(handler);
    }

    /** Called as the service starts: the player takes its thread and the system's audio manager. */
    public void setThreadHandler(ThreadMessageHandler handler) {
        messageHandler = handler;
        audioManager = (AudioManager) App.getApplication().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (playCtrl != null) {
            playCtrl.setMessageHandler(handler);
        }
    }

    public boolean isAudioFocusLost() {
        return audioFocusLost;
    }

    /**
     * The loss values are negative, so each kind of loss takes the second branch, ducking
     * included. For example, a transient loss during PLAYING sets the flag and pauses, and the
     * following GAIN resumes. Positive values other than GAIN change nothing.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        KwLog.logInfo(TAG, "onAudioFocusChange " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioFocusLost = false;
            if (pausedByFocusLoss) {
                pausedByFocusLoss = false;
                runOnPlayThread(this::resume);
            }
        } else if (focusChange < 0) {
            // The status is read here, before the pause is posted, so it is still the status from
            // before the loss.
            audioFocusLost = true;
            // Only a transient loss is given back; after a permanent one the user resumes.
            pausedByFocusLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS
                    && getStatus() == PlayDelegate.Status.PLAYING.ordinal();
            runOnPlayThread(this::pause);
        }
    };

    /**
     * Pause and resume must run on the player's thread; without a handler they run at once on the
     * caller's thread.
     */
    private void runOnPlayThread(Runnable runnable) {
        if (messageHandler != null && messageHandler.getHandler() != null) {
            messageHandler.getHandler().post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A request that is not granted at once counts as lost focus. Clearing the flag stops an older
     * transient loss from resuming a track the user has since started again.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioFocusLost = result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        pausedByFocusLoss = false;
    }

    private void initPlayCtrl() {
        // Created once and reused. Handler, delegate, attributes and car effect are applied again
        // on every play.
        if (playCtrl == null) {
            playCtrl = new IjkPlayerPlayCtrl();
            // The effect object and the channel flags are handed over only here; later changes go
            // into those same objects or reach the control through the setters.
            playCtrl.setAudioEffectParam(audioEffectParam);
            playCtrl.setChannelMask(channelEnabled);
        }
        playCtrl.setMessageHandler(messageHandler);
        playCtrl.setDelegate(contentPlayDelegate);
        if (audioAttributes != null) {
            playCtrl.setAudioAttributes(audioAttributes);
        }
        // Also sets the effect mode, 6 when stored params exist and 0 otherwise.
        setCarEffect(carEffectId);
    }

    /**
     * Runs later through MessageManager; a RemoteException from the delegate is only logged. play
     * passes null for the extra info.
     */
    private void notifyPlayFailed(final PlayDelegate.ErrorCode errorCode, final ErrorExtraInfo info) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    contentPlayDelegate.PlayDelegate_Failed(errorCode.ordinal(), info);
                } catch (RemoteException e) {
                    KwLog.logWarning(TAG, "notifyPlayFailed " + e);
                }
            }
        });
    }

    /**
     * The steps must stay in this order. The reused control is stopped before it is configured
     * again, and a pending pause left from the previous track is cleared so it cannot pause this
     * one. Playback starts at continuePos. A failure code is reported later rather than thrown.
     */
    @Override
    public void play(PlayContent content) {
        playContent = content;
        stop();
        initPlayCtrl();
        requestAudioFocus();
        pauseFailed = false;
        KwIjkPlayer.setPauseFailed(false);
        currentMusic = MusicUtils.toMusic(content);
        PlayDelegate.ErrorCode errorCode = playCtrl.playMusic(currentMusic, false, content.continuePos);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            notifyPlayFailed(errorCode, null);
        }
    }

    /**
     * Both prefetch calls do nothing for this player.
     */
    @Override
    public void prefetch(PlayContent pc) {
    }

    @Override
    public void cancelPrefetch() {
    }

    /**
     * Does nothing in states other than INIT, PLAYING and BUFFERING, such as PAUSE.
     */
    @Override
    public void pause() {
        if (playCtrl == null) {
            return;
        }
        int status = playCtrl.getStatus();
        // A pause before the player leaves INIT only marks the pause; the start then pauses.
        if (status == PlayDelegate.Status.INIT.ordinal()) {
            playCtrl.setPauseStatus();
            pauseFailed = true;
            KwIjkPlayer.setPauseFailed(true);
        } else if (status == PlayDelegate.Status.PLAYING.ordinal()
                || status == PlayDelegate.Status.BUFFERING.ordinal()) {
            // setPauseStatus follows the pause so that the control's status reads as paused.
            playCtrl.pause();
            playCtrl.setPauseStatus();
        }
    }

    /**
     * Only a paused player resumes, and it asks for focus again first, since a focus loss may have
     * caused the pause. Other states, apart from the INIT case below, are ignored.
     */
    @Override
    public void resume() {
        if (playCtrl == null) {
            return;
        }
        int status = playCtrl.getStatus();
        if (status == PlayDelegate.Status.PAUSE.ordinal()) {
            requestAudioFocus();
            pauseFailed = false;
            KwIjkPlayer.setPauseFailed(false);
            playCtrl.resume();
        } else if (status == PlayDelegate.Status.INIT.ordinal() && pauseFailed) {
            // The track is still preparing: dropping the pending pause lets it start.
            pauseFailed = false;
            KwIjkPlayer.setPauseFailed(false);
        }
    }

    @Override
    public void stop() {
        if (playCtrl != null) {
            playCtrl.stop(true);
        }
    }

    /**
     * Giving up focus ends the listener callbacks. The next play creates a new control, and the
     * settings kept in fields are applied to it.
     */
    @Override
    public void release() {
        stop();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        playCtrl = null;
    }

    @Override
    public void seek(int msec) {
        if (playCtrl != null) {
            playCtrl.seek(msec);
        }
    }

    /**
     * The new delegate reaches an existing control here; a control created later gets it in
     * initPlayCtrl.
     */
    @Override
    public void setDelegate(AIDLContentPlayDelegate delegate) {
        contentPlayDelegate = new ContentPlayDelegate(1);
        contentPlayDelegate.setPlayDelegate(delegate);
        if (playCtrl != null) {
            playCtrl.setDelegate(contentPlayDelegate);
        }
    }

    @Override
    public void setPauseFailed(boolean state) {
        pauseFailed = state;
        KwIjkPlayer.setPauseFailed(false);
    }

    /**
     * Reports INIT while there is no control, so a focus loss before the first play never sets
     * pausedByFocusLoss.
     */
    @Override
    public int getStatus() {
        return playCtrl == null ? PlayDelegate.Status.INIT.ordinal() : playCtrl.getStatus();
    }

    @Override
    public int getDuration() {
        return playCtrl == null ? 0 : playCtrl.getDuration();
    }

    @Override
    public int getCurrentPos() {
        return playCtrl == null ? 0 : playCtrl.getCurrentPos();
    }

    @Override
    public int getBufferPos() {
        return playCtrl == null ? 0 : playCtrl.getBufferPos();
    }

    @Override
    public int getPreparingPercent() {
        return playCtrl == null ? 0 : playCtrl.getPreparingPercent();
    }

    @Override
    public int getAudioSessionId() {
        // -1 stands for "no session" while no control exists.
        return playCtrl == null ? -1 : playCtrl.getAudioSessionId();
    }

    /** The trial window of the current track in ms; 0 when it is not a trial. */
    @Override
    public int getTryBegainTime() {
        // The trial times are stored as long and narrowed to int here.
        return currentMusic == null ? 0 : (int) currentMusic.tryStartTime;
    }

    @Override
    public int getTryEndTime() {
        return currentMusic == null ? 0 : (int) currentMusic.tryStopTime;
    }

    /**
     * With no control, the format, speed and bitrate stay at the defaults of a fresh PlayLogInfo.
     * isLocalFile is the opposite of the download flag.
     */
    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo info = new PlayLogInfo();
        if (playCtrl != null) {
            playCtrl.fillPlayLogInfo(info);
        }
        ContentPlayInfo playInfo = new ContentPlayInfo();
        playInfo.format = info.format;
        playInfo.averageSpeed = info.averageSpeed;
        playInfo.bitrate = info.bitrate;
        playInfo.isLocalFile = !info.download;
        playInfo.content = playContent;
        return playInfo;
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes;
        if (playCtrl != null) {
            playCtrl.setAudioAttributes(attributes);
        }
    }

    /**
     * Wraps a legacy stream type in attributes, replacing any set earlier.
     */
    @Override
    public void setStreamType(int type) {
        setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(type).build());
    }

    /**
     * The rate is scaled by 100 for both channels, so 0.5 becomes 50 and 50.
     */
    @Override
    public void setPlayerVolumeRate(float rate) {
        if (playCtrl != null) {
            playCtrl.setVolume(rate * 100, rate * 100);
        }
    }

    @Override
    public void setVoiceBalance(int left, int right) {
        // Stored so the balance survives until the next control is created.
        audioEffectParam.leftVol = left;
        audioEffectParam.rightVol = right;
        if (playCtrl != null) {
            playCtrl.setPlayerVolume(left, right);
        }
    }

    /**
     * Reads the system's music stream, so changes made outside this class show here; it needs
     * setThreadHandler to have run first.
     */
    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public boolean isMute() {
        return getVolume() == 0;
    }

    /** Muting saves the level and drops to 0; unmuting restores it. */
    @Override
    public void setMute(boolean mute) {
        if (mute == isMute()) {
            return;
        }
        if (mute) {
            savedVolume = getVolume();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        updateVolume();
    }

    @Override
    public void setVolume(int volume) {
        // Values outside 0..maxVolume, or equal to the current level, are ignored.
        if (volume < 0 || volume > maxVolume || volume == getVolume()) {
            return;
        }
        // Setting 0 saves the level from before the drop, so going from 6 to 0 saves 6 and
        // unmuting returns to 6; any other value saves that value.
        savedVolume = volume == 0 ? getVolume() : volume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        updateVolume();
    }

    /**
     * The mute state and the level are read when the runner runs, not when this is called.
     */
    @Override
    public void updateVolume() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    contentPlayDelegate.PlayDelegate_SetMute(isMute());
                    contentPlayDelegate.PlayDelegate_SetVolume(getVolume());
                } catch (RemoteException e) {
                    KwLog.logWarning(TAG, "updateVolume " + e);
                }
            }
        });
    }

    /**
     * The id is kept even when it has no params, so the next play repeats the same choice.
     */
    @Override
    public void setCarEffect(int effectId) {
        carEffectId = effectId;
        CarEffxParams params = effectId > 0 ? CarEffectDbMgr.getCarEffxParams(effectId) : null;
        // No id, or an id without stored params, switches the effect off.
        if (params == null) {
            setAudioEffect(0);
            return;
        }
        setAudioEffect(6);
        // Without a control the params are skipped here; initPlayCtrl calls this method again on
        // the next play.
        if (playCtrl != null) {
            playCtrl.setCarEffect(params);
        }
    }

    /**
     * These values go only to an existing control and are not kept.
     */
    @Override
    public void setCarEffxParam(int[] nEQBandsGain, int nSpeakerCount, int nLFreqSpkCompMode, int nHFreqSpkCompMode,
            int nBassGain, int nClarity, int n360Surround, int nRearvolume) {
        if (playCtrl != null) {
            playCtrl.setCarEffxParam(nEQBandsGain, nSpeakerCount, nLFreqSpkCompMode, nHFreqSpkCompMode, nBassGain,
                    nClarity, n360Surround, nRearvolume);
        }
    }

    /**
     * This setter and the three after it store their value in audioEffectParam before passing it
     * to any existing control.
     */
    @Override
    public void setAudioEffect(int effect) {
        audioEffectParam.effectType = effect;
        if (playCtrl != null) {
            playCtrl.setPlayerEffectMode(effect);
        }
    }

    @Override
    public void setEqulizer(EqualizerItem item) {
        audioEffectParam.eqItem = item;
        if (playCtrl != null) {
            playCtrl.setEqParam(item);
        }
    }

    @Override
    public void setBassStrength(int strength) {
        audioEffectParam.bassStrength = strength;
        if (playCtrl != null) {
            playCtrl.setPlayerConfig(strength);
        }
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        audioEffectParam.virtualStrength = strength;
        if (playCtrl != null) {
            playCtrl.setPlayerLevel(strength);
        }
    }

    /**
     * This setting, and the channel, fade, strength and spectrum settings below, go only to an
     * existing control and are not kept.
     */
    @Override
    public void set3DSoundEnable(boolean enable) {
        if (playCtrl != null) {
            playCtrl.setPlayerSwitch(enable);
        }
    }

    @Override
    public void set3DSoundChannel(int channel, boolean enable) {
        if (playCtrl != null) {
            playCtrl.setPlayerParam(channel, enable);
        }
    }

    /** Seven chars, '1' enabling a channel (e.g. "1010000"); anything else clears all seven. */
    @Override
    public void set3DSoundParam(String param) {
        // A null or empty string, or any length other than seven such as "101", turns off all
        // seven flags. Only the array changes; the control is not called.
        boolean valid = !TextUtils.isEmpty(param) && param.length() == channelEnabled.length;
        for (int i = 0; i < channelEnabled.length; i++) {
            channelEnabled[i] = valid && param.charAt(i) == '1';
        }
    }

    @Override
    public void setAudioFadeout(long fadein, long fadeout, int mode) {
        if (playCtrl != null) {
            playCtrl.setPlayerRange(fadein, fadeout, mode);
        }
    }

    @Override
    public void setStrength(int strength) {
        if (playCtrl != null) {
            playCtrl.setPlayerShortConfig((short) strength);
        }
    }

    @Override
    public void setSpectrumEnable(boolean enable) {
        if (playCtrl != null) {
            playCtrl.setSpectrumEnabled(enable);
        }
    }

    /**
     * Goes straight to the static player call rather than the control; the result is only logged.
     */
    @Override
    public void setSuperSound(int kind, int effectId) {
        KwLog.logInfo(TAG, "setSuperSound " + kind + " " + effectId + ": " + KwIjkPlayer.setSuperSound(kind, effectId));
    }
}
