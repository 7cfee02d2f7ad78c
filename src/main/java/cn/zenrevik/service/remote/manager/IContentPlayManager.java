/*
 * Declares the contract a content player implements. It covers loading and prefetching content,
 * playback control (play, pause, resume, seek, stop, release), volume, mute and balance, and
 * position, duration, buffer and status queries. It also covers audio-effect settings such as
 * equalizer, 3D sound, SuperSound, bass, virtualizer and car effects. The interface itself fixes
 * no call order and holds no state.
 */
package cn.zenrevik.service.remote.manager;

import android.media.AudioAttributes;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;

public interface IContentPlayManager {
    public void setAudioAttributes(AudioAttributes audioAttributes);

    public void updateVolume();

    public void setDelegate(AIDLContentPlayDelegate playerDelegate);

    public void set3DSoundEnable(boolean enable);

    public void setSpectrumEnable(boolean enable);

    public void setEqulizer(EqualizerItem equlizerBuf);

    public void set3DSoundParam(String param);

    public void set3DSoundChannel(int channel, boolean isdual);

    public void setSuperSound(int kind, int effectId);

    public void setCarEffect(int carefect);

    /**
     * Takes the values of a CarEffxParams as separate arguments, in the order of its fields; there
     * is no argument for image enhancement, so nImageEnhance does not travel through this call.
     */
    public void setCarEffxParam(int[] nEQBandsGain, int nSpeakerCount, int nLFreqSpkCompMode, int nHFreqSpkCompMode, int nBassGain, int nClarity, int n360Surround, int nRearvolume);

    public void play(PlayContent pc);

    public void setStreamType(int type);

    public void setPlayerVolumeRate(float playerVolumeRate);

    public void seek(int msec);

    public void prefetch(PlayContent pc);

    public void cancelPrefetch();

    public void pause();

    public void stop();

    public void release();

    public void resume();

    public void setVoiceBalance(int left, int right);

    /**
     * Takes a volume as an int named per; getMaxVolume reports the upper bound that getVolume is
     * measured against.
     */
    public void setVolume(int per);

    public int getVolume();

    public int getMaxVolume();

    public int getDuration();

    public int getCurrentPos();

    public int getBufferPos();

    public int getStatus();

    public int getPreparingPercent();

    public int getTryBegainTime();

    public int getTryEndTime();

    public boolean isMute();

    public void setMute(boolean mute);

    public void setStrength(int strength);

    public int getAudioSessionId();

    public void setPauseFailed(boolean state);

    public void setAudioFadeout(long fadein, long fadeout, int mode);

    public void setBassStrength(int strength);

    public void setVirtualizerStrength(int strength);

    public void setAudioEffect(int effect);

    ContentPlayInfo getPlayLogInfo();
}
