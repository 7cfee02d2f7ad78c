package cn.zenrevik.service.kwplayer;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * One player of the player service. Status values are PlayDelegate.Status ordinals; times are in
 * milliseconds.
 */
public interface IPlayCtrl {
    void setDelegate(ContentPlayDelegate delegate);

    PlayDelegate.ErrorCode play(PlayContent pc);

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    int getStatus();

    void seek(int position);

    void pause();

    void resume();

    void setVolume(float leftVolume, float rightVolume);

    void stop(boolean sync);

    boolean fillPlayLogInfo(PlayLogInfo playLogInfo);
}
