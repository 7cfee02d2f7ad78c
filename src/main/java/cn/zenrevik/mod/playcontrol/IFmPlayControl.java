/*
 * Live-station playback as one interface: setup and teardown, moving through a channel list,
 * player state, volume and mute, and saving. FmPlayControl calls init() once when it creates the
 * instance, before handing it out.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * FM (live station) playback: the channel list, the current channel and the player state.
 */
public interface IFmPlayControl {
    void init();

    void release();

    boolean playFm(List<FMContent> fmList, int position);

    boolean playNext();

    boolean playPre();

    boolean continuePlay();

    void pause();

    void stop();

    FMContent getNowPlayingFm();

    List<FMContent> getNowPlayingChannelList();

    int getNowPlayingIndex();

    /**
     * Unlike the other getters, the recent list arrives through the listener rather than as a
     * return value.
     */
    void getRecentPlayList(KwFmListener<List<FMContent>> listener);

    PlayDelegate.Status getStatus();

    int getVolume();

    int getMaxVolume();

    void setVolume(int vol);

    boolean isMute();

    void setMute(boolean mute);

    void setPlayerVolumeRate(float rate);

    void setStreamType(int streamType);

    void saveData();

    /**
     * Same save as saveData() but with a flag for saving on exit.
     */
    void saveData(boolean isExit);
}
