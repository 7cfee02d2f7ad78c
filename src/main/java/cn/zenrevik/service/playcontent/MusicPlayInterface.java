/*
 * Drives music playback on the same remote play-content service the FM wrapper uses, forwarding
 * each call to the interface passed to the constructor. Every per-player call passes the fixed
 * first argument 1 where the FM wrapper passes 5, so both wrappers can share one service and still
 * reach separate player state. Volume, max volume and mute take no such argument and are shared
 * with the FM side. Only play and prefetch do work of their own: they convert a Music into a
 * PlayContent and set its fields before sending it. RemoteException is never caught here.
 */
package cn.zenrevik.service.playcontent;

import android.media.AudioAttributes;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

public class MusicPlayInterface {
    
    private static final String LOG_TAG = "MusicPlayInterface";

    /**
     * Set once by the constructor and never replaced, so every call in this class goes to the same
     * service instance.
     */
    private AIDLPlayContentInterface remoteInterface;

    public MusicPlayInterface(AIDLPlayContentInterface service) {
        this.remoteInterface = service;
    }

    public void cancelPrefetch() throws RemoteException {
        remoteInterface.cancelPrefetch(1);
    }

    public int getAudioSessionId() throws RemoteException {
        return remoteInterface.getAudioSessionId(1);
    }

    public int getBufferPos() throws RemoteException {
        return remoteInterface.getBufferPos(1);
    }

    public int getCurrentPos() throws RemoteException {
        return remoteInterface.getCurrentPos(1);
    }

    public int getDuration() throws RemoteException {
        return remoteInterface.getDuration(1);
    }

    /**
     * Has no player argument, so it returns the same value the FM wrapper's getMaxVolume reads.
     */
    public int getMaxVolume() throws RemoteException {
        return remoteInterface.getMaxVolume();
    }

    public ContentPlayInfo getPlayLogInfo() throws RemoteException {
        return remoteInterface.getPlayLogInfo(1);
    }

    public int getPreparingPercent() throws RemoteException {
        return remoteInterface.getPreparingPercent(1);
    }

    public int getStatus() throws RemoteException {
        return remoteInterface.getStatus(1);
    }

    /**
     * Forwards to the remote method under its own spelling, getTryBegainTime; renaming either side
     * breaks the link.
     */
    public int getTryBeginTime() throws RemoteException {
        return remoteInterface.getTryBegainTime(1);
    }

    public int getTryEndTime() throws RemoteException {
        return remoteInterface.getTryEndTime(1);
    }

    public int getVolume() throws RemoteException {
        return remoteInterface.getVolume();
    }

    public boolean isMute() throws RemoteException {
        return remoteInterface.isMute();
    }

    public void pause() throws RemoteException {
        remoteInterface.pause(1);
    }

    public void play(Music music,
            boolean isSwitchSite, int continuePos, boolean isContinue) throws RemoteException {
        // The Music is converted to the shared PlayContent form before its fields are overwritten
        // below.
        PlayContent playContent = MusicUtils.musicToPlayContent(music);
        // useType 1 marks a normal play request; prefetch sends the same conversion with useType 3
        // instead.
        playContent.useType = 1;
        // The resume position is carried inside the PlayContent, since the remote play call takes
        // no separate position argument.
        playContent.continuePos = continuePos;
        remoteInterface.play(playContent);
    }

    /**
     * Builds the same PlayContent as play but with useType 3, and sends it only when its
     * contentType is 1.
     */
    public void prefetch(Music music) throws RemoteException {
        PlayContent playContent = MusicUtils.musicToPlayContent(music);
        playContent.useType = 3;
        if (playContent.contentType == 1) {
            remoteInterface.prefetch(playContent);
        } else {
            // For any other contentType the request is logged and dropped without reaching the
            // service, so the caller gets no error and nothing is prefetched.
            KwLog.logInfo(LOG_TAG, "playContent.contentType " + playContent.contentType + " not support prefetch");
        }
    }

    public void resume() throws RemoteException {
        remoteInterface.resume(1);
    }

    public void seek(int iPosition) throws RemoteException {
        remoteInterface.seek(1, iPosition);
    }

    public void set3DSoundChannel(int channel, boolean b3D) throws RemoteException {
        remoteInterface.set3DSoundChannel(1, channel, b3D);
    }

    public void set3DSoundEnable(boolean bEnable) throws RemoteException {
        remoteInterface.set3DSoundEnable(1, bEnable);
    }

    public void set3DSoundParam(String param) throws RemoteException {
        remoteInterface.set3DSoundParam(1, param);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) throws RemoteException {
        remoteInterface.setAudioAttributes(1, audioAttributes);
    }

    public void setAudioEffect(int audioEffect) throws RemoteException {
        remoteInterface.setAudioEffect(1, audioEffect);
    }

    /**
     * Both positions are longs while the duration is an int; all three go through unchanged, with
     * no range check here.
     */
    public void setAudioFadeout(long startFadeinPos, long startFadeoutPos, int fadeoutDur) throws RemoteException {
        remoteInterface.setAudioFadeout(1, startFadeinPos, startFadeoutPos, fadeoutDur);
    }

    public void setBassStrength(int bassStrength) throws RemoteException {
        remoteInterface.setBassStrength(1, bassStrength);
    }

    public void setCarEffect(int carEffect) throws RemoteException {
        remoteInterface.setCarEffect(1, carEffect);
    }

    /**
     * All eight values go to the service in the same order after the player argument, with no
     * checks on the array or the bounds.
     */
    public void setCarEffxParam(int[] params, int min, int max, int curValue, int minInterval, 
            int bassFreqMin, int bassFreqMax, int bassFreqStep) throws RemoteException {
        remoteInterface.setCarEffxParam(1, params, min, max, 
                curValue, minInterval, bassFreqMin, bassFreqMax, bassFreqStep);
    }

    public void setEqualizer(EqualizerItem equalizer) throws RemoteException {
        remoteInterface.setEqualizer(1, equalizer);
    }

    /**
     * Mute is not tied to a player argument, so this also changes what the FM wrapper's isMute
     * reports.
     */
    public void setMute(boolean isMute) throws RemoteException {
        remoteInterface.setMute(isMute);
    }

    public void setPauseFailed(boolean isPauseFailed) throws RemoteException {
        remoteInterface.setPauseFailed(1, isPauseFailed);
    }

    public void setPlayerVolumeRate(float playerVolumeRate) throws RemoteException {
        remoteInterface.setPlayerVolumeRate(1, playerVolumeRate);
    }

    public void setStreamType(int streamType) throws RemoteException {
        remoteInterface.setStreamType(1, streamType);
    }

    public void setSuperSound(int min, int max) throws RemoteException {
        remoteInterface.setSuperSound(1, min, max);
    }

    public void setVisualizerStrength(int strength) throws RemoteException {
        remoteInterface.setVisualizerStrength(1, strength);
    }

    public void setVoiceBalance(int balance, int mono) throws RemoteException {
        remoteInterface.setVoiceBalance(1, balance, mono);
    }

    public void setVolume(int volume) throws RemoteException {
        remoteInterface.setVolume(volume);
    }

    public void stop() throws RemoteException {
        remoteInterface.stop(1);
    }

}
