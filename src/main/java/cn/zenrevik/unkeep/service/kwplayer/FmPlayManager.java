/*
 * A singleton that plays FM content through one FmPlayerPlayCtrl and forwards state and volume
 * changes to a ContentPlayDelegate. Effect, equalizer, channel, stream-type and audio-attribute
 * settings are kept in fields. Each is applied to the controller at once if it exists, and some
 * are applied again by initPlayCtrl each time play starts, so they can be set before any playback.
 * Volume and mute act on the system STREAM_MUSIC volume through AudioManager. Delegate callbacks
 * are posted through MessageManager.asyncRun, and position and status queries return 0 or INIT
 * while no controller exists.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.FmPlayerPlayCtrl;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.mod.audioeffect.CarEffectDbMgr;

/**
 * 音乐FM播放接口
 */
public class FmPlayManager implements IContentPlayManager {
    private static final String TAG = FmPlayManager.class.getSimpleName();
    
    private int streamType = AudioManager.STREAM_MUSIC; //播放器流类型
    private AudioManager audioManager; //全局音量管理岂本身
    private AudioAttributes mAudioAttributes;
    private PlayContent playContent;
    private ContentPlayDelegate mContentPlayDelegate;
    private IPlayCtrl playCtrl;
    private FmPlayerPlayCtrl fmPlayerCtrl;
    /**
     * Read once in the constructor; setVolume rejects anything above it.
     */
    private int maxVolume;
    /**
     * The volume that unmuting restores. It is written by setMute(true) and by setVolume.
     */
    private int savedVolume;
    private ThreadMessageHandler messageHandler;
    private AudioEffectParam audioEffectParam = new AudioEffectParam();
    /**
     * Seven channel flags filled by set3DSoundParam and handed to the controller when it is first
     * created.
     */
    private boolean[] channelEnabled = new boolean[7];
    /**
     * Kept so initPlayCtrl can reapply the car effect to the controller at each play.
     */
    private int carEffectId = 0;
    /**
     * The last effect type passed to setAudioEffect; updateBassVolume compares against it to
     * detect entering or leaving type 2.
     */
    private int audioEffect = 0;

    /**
     * 暂停失败
     */
    public boolean pauseFailed = false;

    /**
     * Created eagerly at class load, so the constructor runs once per process.
     */
    private static FmPlayManager INSTANCE = new FmPlayManager();
    
    public static FmPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * If the audio service lookup fails, the error is printed, maxVolume stays 0 and audioManager
     * may stay null.
     */
    private FmPlayManager() {
        try {
            audioManager = (AudioManager) App.getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private PlayLogInfo buildPlayLogInfo() {
        PlayLogInfo info = new PlayLogInfo();
        IPlayCtrl playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            try {
                playCtrl.fillPlayLogInfo(info);
            } catch (Exception e) {
                LogMgr.logError(TAG, e);
            }
        }

        return info;
    }

    /**
     * Returns the ordinal of INIT when no controller has been created yet or after release.
     */
    private int getPlayerStatus() {
        if (getPlayCtrl() == null) {
            return PlayDelegate.Status.INIT.ordinal();
        } else {
            return getPlayCtrl().getStatus();
        }
    }

    private void notifyPreStart(boolean isSlave) {
        if (mContentPlayDelegate != null) {
            // Posted asynchronously, so the delegate hears about the start after this method
            // returns. A RemoteException is logged, not thrown.
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    try {
                        mContentPlayDelegate.PlayDelegate_PreStart(true);
                    } catch (RemoteException e) {
                        LogMgr.logWarn(TAG, "notifyPreStart fail:" + e);
                    }
                }
            });
        }
    }

    private IPlayCtrl getPlayCtrl() {
        return playCtrl;
    }

    private void playContent(PlayContent content) {
        stop();
        if ( FmUtils.isNoCopyright(FmUtils.getCopyrightInfo(content))) {
            notifyPlayFailed(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            return;
        }
        // The controller must exist before the pre-start notice and the play call, because
        // getPlayCtrl() is dereferenced right after.
        initPlayCtrl();
        notifyPreStart(false);
        PlayDelegate.ErrorCode errorCode = getPlayCtrl().play(content);

        // Only a non-SUCCESS result is reported here. Later failures would reach the delegate
        // through the controller.
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            notifyPlayFailed(errorCode);
        }
    }

    private void initPlayCtrl() {
        // The controller is built once and reused. After release clears it, the next play builds a
        // new one and hands it the same effect parameters and channel array.
        if (fmPlayerCtrl == null) {
            fmPlayerCtrl = new FmPlayerPlayCtrl();
            fmPlayerCtrl.setAudioEffectParam(audioEffectParam);
            fmPlayerCtrl.setChannelFlags(channelEnabled);
        }
        // Applied on every play, so changes made while no controller existed still take effect.
        fmPlayerCtrl.setStreamType(streamType);
        fmPlayerCtrl.setSpectrumEnabled(false);
        fmPlayerCtrl.setMessageHandler(messageHandler);
        fmPlayerCtrl.setDelegate(mContentPlayDelegate);
        if (mAudioAttributes != null) {
            setAudioAttributes(mAudioAttributes);
        }
        playCtrl = fmPlayerCtrl;
        LogMgr.logWarn(TAG, "useIjkPlayCtrl setCarEffect:" + carEffectId);
        // Reapplies the stored car effect now that playCtrl is set, which setCarEffect requires.
        setCarEffect(carEffectId);
    }

    /**
     * 通知播放失败
     */
    protected void notifyPlayFailed(PlayDelegate.ErrorCode errorCode) {
        notifyPlayFailedWithInfo(errorCode, null);
    }

    /**
     * Skipped when no delegate has been set. Otherwise the callback is posted asynchronously and a
     * RemoteException is dropped.
     */
    protected void notifyPlayFailedWithInfo(final PlayDelegate.ErrorCode errorCode, final ErrorExtraInfo errorExtraInfo) {
        if (mContentPlayDelegate != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    try {
                        mContentPlayDelegate.PlayDelegate_Failed(errorCode.ordinal(), errorExtraInfo);
                    } catch (RemoteException e) {
                    }
                }
            });
        }
    }

    @Override
    public int getBufferPos() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getBufferPos();
    }

    @Override
    public int getCurrentPos() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getCurrentPos();
    }

    @Override
    public int getDuration() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getDuration();
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        // Only format, average speed and bitrate are copied; the content is the last one passed to
        // play, not read from the controller.
        PlayLogInfo info = buildPlayLogInfo();
        ContentPlayInfo playLogInfo = new ContentPlayInfo();
        playLogInfo.format = info.format;
        playLogInfo.averageSpeed = info.averageSpeed;
        playLogInfo.bitrate = info.bitrate;
        playLogInfo.content = playContent;
        return playLogInfo;
    }

    @Override
    public int getPreparingPercent() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getPreparingPercent();
    }

    @Override
    public int getStatus() {
        return getPlayerStatus();
    }

    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    @Override
    public void pause() {
        if (getPlayCtrl() == null) {
            return;
        }
        // The cast holds because initPlayCtrl only ever assigns an FmPlayerPlayCtrl to playCtrl.
        FmPlayerPlayCtrl playerCtrl = (FmPlayerPlayCtrl) getPlayCtrl();

        // Pausing while still in INIT only records the pause state and sets the pause-failed
        // flags. Pausing while PLAYING or BUFFERING pauses the controller; any other status leaves
        // everything unchanged.
        if (getPlayCtrl().getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            playerCtrl.setPauseStatus();
            pauseFailed = true;
            KwIjkPlayer.setPauseFailed(true);
        } else if (getPlayCtrl().getStatus() == PlayDelegate.Status.PLAYING.ordinal() ||
                getPlayCtrl().getStatus() == PlayDelegate.Status.BUFFERING.ordinal()) {
            getPlayCtrl().pause();
            playerCtrl.setPauseStatus();
        }
    }

    @Override
    public void play(PlayContent content) {
        // The content is recorded before playback, so getPlayLogInfo reports it even if play
        // fails.
        playContent = content;
        playContent(content);
    }

    @Override
    public void prefetch(PlayContent content) {
    }

    @Override
    public void release() {
        // Installs a fresh delegate wrapper around null rather than leaving the old one, then
        // drops the controller and audio manager references.
        setDelegate(null);
        fmPlayerCtrl = null;
        playCtrl = null;
        audioManager = null;
    }

    @Override
    public void resume() {
        if (getPlayCtrl() != null && getPlayCtrl().getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
            getPlayCtrl().resume();
        }
    }

    @Override
    public void seek(int pos) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().seek(pos);
        }
    }

    @Override
    public void set3DSoundChannel(int channel, boolean enable) {
        if(fmPlayerCtrl != null){
            fmPlayerCtrl.setPlayerFlag(channel, enable);
        }
    }

    @Override
    public void set3DSoundEnable(boolean enable) {
        if(fmPlayerCtrl != null){
            fmPlayerCtrl.setLooping(enable);
        }
    }

    @Override
    public void set3DSoundParam(String equalizer) {
        // Only a string of exactly 7 characters is parsed, with '1' enabling a channel: "1010000"
        // enables channels 0 and 2. Anything else, including null, disables all seven.
        if (!TextUtils.isEmpty(equalizer) && equalizer.length() == 7) {
            for (int i = 0; i < 7; i++) { //固定是7个声道
                channelEnabled[i] = '1' == equalizer.charAt(i);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                channelEnabled[i] = false;
            }
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        this.mAudioAttributes = attributes;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setAudioAttributes(attributes);
        }
    }

    @Override
    public void setAudioEffect(int type) {
        // The volume adjustment must run before audioEffect is overwritten, because it compares
        // the new type with the old one.
        updateBassVolume(type);

        setEffectType(type);
    }

    private void updateBassVolume(int type) {
        // Repeating the current type does nothing, so the one-step volume change happens once per
        // switch.
        if (this.audioEffect == type) {
            return;
        }
        // The persisted "bassreset" flag ensures entering type 2 raises the volume only once until
        // type 2 is left again.
        boolean needReset = ConfMgr.getBooleanValue("audioeffect", "bassreset", true);
        // Entering type 2 raises the volume one step after 200 ms, capped at the maximum: 14 of 15
        // becomes 15.
        if (type == 2 && needReset) {
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    //媒体音量加一个级别
                    int v = FmPlayManager.getInstance().getVolume();
                    v += 1;
                    if (v > FmPlayManager.getInstance().getMaxVolume()) {
                        v = FmPlayManager.getInstance().getMaxVolume();
                    }
                    FmPlayManager.getInstance().setVolume(v);
                }
            });
            ConfMgr.setBooleanValue("audioeffect", "bassreset", false, false);
        } else if (this.audioEffect == 2) {
            ConfMgr.setBooleanValue("audioeffect", "bassreset", true, false);
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    //恢复bass之前逻辑加的级别，还回去
                    int v = FmPlayManager.getInstance().getVolume();
                    if (v > 0) {
                        v -= 1;
                    }
                    FmPlayManager.getInstance().setVolume(v);
                }
            });
        }
        this.audioEffect = type;
    }

    @Override
    public void setAudioFadeout(long curPos, long startPlayPos, int duration) {
        if(fmPlayerCtrl != null){
            fmPlayerCtrl.setSegment(curPos, startPlayPos, duration);
        }
    }

    @Override
    public void setBassStrength(int strength) {
        audioEffectParam.bassStrength = strength;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setPreset(strength);
        }
    }

    @Override
    public void setCarEffect(int effectId) {
        LogMgr.logWarn(TAG, "setCarEffect " + effectId);
        carEffectId = effectId;
        // An id of 0 or below, or an id with no stored parameters, switches the effect type to 0.
        // carEffectId still keeps the requested id.
        if (effectId <= 0) {
            LogMgr.logWarn(TAG, "关闭音效汽车音效");
            setEffectType(0);
            return;
        }
        CarEffxParams carEffxParam = CarEffectDbMgr.getCarEffxParams(effectId);
        if (carEffxParam == null) {
            LogMgr.logWarn(TAG, "effectId: " + effectId + "对应的音效不存在，关闭音效汽车音效");
            setEffectType(0);
            return;
        }
        // Without a current controller the id is only stored; initPlayCtrl applies it on the next
        // play.
        IPlayCtrl curentPlayCtrl = playCtrl;
        if (curentPlayCtrl == null || !(curentPlayCtrl instanceof FmPlayerPlayCtrl)) {
            LogMgr.logWarn(TAG, "setCarEffect curentPlayCtrl：" + curentPlayCtrl);
            return;
        }
        // Effect type 6 is set before the parameters are handed over.
        setEffectType(6);
        ((FmPlayerPlayCtrl) curentPlayCtrl).setCarEffect(carEffxParam);
        LogMgr.logWarn(TAG, "已设置");
    }
    
    @Override
    public void setCarEffxParam(int[] param, int SurSoundAngle,
            int SurSoundRange, int SurSoundScale, int ChannelScale, int Focus,
            int Depth, int WallDB) {
        if(fmPlayerCtrl != null){
            fmPlayerCtrl.setCarEffxParam(param, SurSoundAngle, SurSoundRange, SurSoundScale, ChannelScale, Focus, Depth, WallDB);
        }
    }

    @Override
    public void setDelegate(AIDLContentPlayDelegate callback) {
        LogMgr.logWarn(TAG, "setDelegate delegate=" + callback);
        // Each call wraps the callback in a new ContentPlayDelegate. A controller created later
        // receives it in initPlayCtrl.
        mContentPlayDelegate = new ContentPlayDelegate(5);
        mContentPlayDelegate.setPlayDelegate(callback);
        if (playCtrl != null) {
            playCtrl.setDelegate(mContentPlayDelegate);
        }
    }

    @Override
    public void setEqulizer(EqualizerItem item) {
        audioEffectParam.eqItem = item;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setEqParam(item);
        }
    }

    public void setEffectType(final int type) {
        audioEffectParam.effectType = type;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setEffectType(type);
        }
    }

    @Override
    public void setMute(final boolean mute) {
        // Muted means a system volume of 0, so the work and the delegate notice happen only on an
        // actual change.
        final boolean orgMute = isMute();
        if (mute != orgMute) {
            if (mute) {
                // The current level is saved so unmuting can restore it.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }

            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

                @Override
                public void call() {
                    {
                        if (mContentPlayDelegate != null) {
                            try {
                                mContentPlayDelegate.PlayDelegate_SetMute(mute);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        this.pauseFailed = pauseFailed;
        KwIjkPlayer.setPauseFailed(false);
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        try {
            // The rate is scaled by 100 for both channels, so 0.5 gives 50 and 50. Any exception,
            // including one thrown when no controller exists, is ignored.
            playCtrl.setVolume(rate * 100, rate * 100);
        } catch (Exception e) {
        }
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setStreamType(streamType);
        }
    }

    @Override
    public void setStrength(int strength) {
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setShortValue((short)strength);
        }
    }

    @Override
    public void setSuperSound(final int position, final int strength) {
        KwLog.logWarning(TAG, "setSuperSound unsupported");
    }

    @Override
    public void setVolume(final int volume) {
        // Values outside 0 to maxVolume, or equal to the current volume, are ignored.
        if (volume < 0 || volume > maxVolume) {
            return;
        }
        if (volume == getVolume()) {
            return;
        }
        boolean orgMute = isMute();

        // Stored first so that an unmute triggered below restores this value.
        savedVolume = volume;

        // The mute state toggles when the new volume crosses zero. At volume 0, setVolume(5)
        // stores 5 and unmutes to 5. At volume 8, setVolume(0) mutes, and setMute overwrites
        // savedVolume with 8 before dropping to 0.
        if (volume > 0 == orgMute) {
            setMute(!orgMute);
        }

        // The volume is applied again, this time with FLAG_PLAY_SOUND.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);

        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                if (mContentPlayDelegate != null) {
                    try {
                        mContentPlayDelegate.PlayDelegate_SetVolume(volume);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        audioEffectParam.virtualStrength = strength;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setCacheSize(strength);
        }
    }

    @Override
    public void setVoiceBalance(int leftVol, int rightVol) {
        audioEffectParam.leftVol = leftVol;
        audioEffectParam.rightVol = rightVol;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setPlayerVolumes(leftVol, rightVol);
        }
    }

    @Override
    public void stop() {
        LogMgr.logDebug(TAG, "stop");
        if (getPlayCtrl() != null) {
            getPlayCtrl().stop(true);
        }
    }

    @Override
    public void updateVolume() {
        // Sends the delegate the current mute state and volume as read when the task runs, not
        // when it was posted.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                if (mContentPlayDelegate != null) {
                    try {
                        mContentPlayDelegate.PlayDelegate_SetMute(isMute());
                        mContentPlayDelegate.PlayDelegate_SetVolume(getVolume());
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    @Override
    public void cancelPrefetch() {
    }

    @Override
    public int getAudioSessionId() {
        // No audio session is exposed, and prefetch, spectrum and trial-time calls are inert.
        return -1;
    }

    @Override
    public void setSpectrumEnable(boolean isEnable) {
    }

    @Override
    public int getTryBegainTime() {
        return 0;
    }

    @Override
    public int getTryEndTime() {
        return 0;
    }
}
