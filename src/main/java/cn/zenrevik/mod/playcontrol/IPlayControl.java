package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;

/**
 * Music playback as the app sees it: the now-playing list and position, the play mode and the
 * player state. Times are in milliseconds. Play modes: 0 repeat one, 1 in order, 2 repeat list,
 * 3 shuffle.
 */
public interface IPlayControl {
    int MODE_SINGLE = 0;
    int MODE_ORDER = 1;
    int MODE_CIRCLE = 2;
    int MODE_RANDOM = 3;

    /** Plays list from index; false for an empty list or an index outside it. */
    boolean play(MusicList list, int index);

    boolean playNext();

    boolean playPre();

    /** Resumes a paused track, or starts the current one again; true if playing afterwards. */
    boolean continuePlay();

    void pause();

    void seek(int position);

    Music getNowPlayingMusic();

    MusicList getNowPlayingList();

    int getNowPlayMusicIndex();

    PlayProxy.Status getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferingPos();

    /** Start and end of the current track's trial window; 0 when it is not a trial. */
    int getStartTime();

    int getStopTime();

    int getPlayMode();

    void setPlayMode(int mode);
}
