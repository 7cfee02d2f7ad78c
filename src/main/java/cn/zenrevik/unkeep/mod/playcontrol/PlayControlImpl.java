/*
 * Drives playback of one now-playing list. play, playNext, playPre and continuePlay pick a track
 * index, save the list name, index and position, tell IPlayControlObserver listeners and pass the
 * track to the PlayProxy from MainService. The player's PlayDelegate callbacks come back into this
 * same object and are relayed as observer notifications. PlayDelegate_Stop, and the trial cut-off
 * in PlayDelegate_PlayProgress, chain into the next track that nextIndex picks. init must run
 * first: it registers this object as the delegate, loads the saved mode and restores the saved
 * list; a later list load can also do the restore. With no proxy, queries answer INIT or 0, and
 * seek and pause do nothing.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.AIDLContentPlayDelegateImp;

import java.util.Random;

/**
 * The music play control. It keeps the now-playing list, index and play mode (saved in ConfMgr
 * "playmgr"), sends commands through MainService's PlayProxy and turns the player's callbacks
 * into IPlayControlObserver notifications. A track that ends is followed as the play mode says.
 */
public class PlayControlImpl implements IPlayControl, PlayDelegate {
    private static final String TAG = "PlayControlImpl";
    /**
     * The ConfMgr section that holds key_play_mode, key_play_list, key_play_index and
     * key_play_pos.
     */
    private static final String SECTION = "playmgr";

    private MusicList nowPlayingList;
    /**
     * Stays -1 while there is no list. It is only set to an index that is valid for the list at
     * that moment, and getNowPlayingMusic checks the bounds again on every read.
     */
    private int index = -1;
    /**
     * Read back from ConfMgr in init. setPlayMode stores each accepted change.
     */
    private int playMode = MODE_CIRCLE;
    private boolean inited = false;
    /** The trial window's length (ms) of the track now playing, read as it starts; 0 for a full track. */
    private int trialLength;
    /**
     * Used in random mode both for a next track and in playPre, so it can pick the current track
     * again.
     */
    private final Random random = new Random();

    /**
     * The order matters. restore runs before getNowPlayingMusic, so the ReadyPlay notice carries
     * the restored track, or null if the saved list is not loaded yet. inited becomes true only
     * after the restore. Unlike the other notices, which use syncNotify, this one is posted with
     * asyncNotify.
     */
    public void init() {
        AIDLContentPlayDelegateImp.getInstance().setDelegate(1, this);
        playMode = ConfMgr.getIntValue(SECTION, "key_play_mode", MODE_CIRCLE);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        restore();
        inited = true;
        final Music music = getNowPlayingMusic();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ReadyPlay(music);
            }
        });
    }

    public boolean isInited() {
        return inited;
    }

    /** The saved list and index, if the list manager has the list; lists may load later. */
    private void restore() {
        String name = ConfMgr.getStringValue(SECTION, "key_play_list", "");
        // An empty saved name means no list was saved. If the list manager does not know the name
        // yet, listObserver tries again once lists have loaded.
        MusicList list = name.isEmpty() ? null : ModMgr.getListMgr().getList(name);
        if (list != null && list.size() > 0) {
            nowPlayingList = list;
            // The saved index is clamped into the list. For example, a saved 7 on a 5-track list
            // becomes min(max(7,0),4) = 4, and a saved -3 becomes 0.
            index = Math.min(Math.max(ConfMgr.getIntValue(SECTION, "key_play_index", 0), 0), list.size() - 1);
        }
    }

    private final ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_loadComplete() {
            // Only fills an empty player, so a list the user has started since init is not
            // replaced by the saved one.
            if (nowPlayingList == null) {
                restore();
            }
        }
    };

    /**
     * Looked up on every call, so a service that MainService.connect starts later is picked up
     * without calling init again.
     */
    private PlayProxy proxy() {
        return MainService.getPlayProxy();
    }

    private void notifyObservers(MessageManager.Caller<IPlayControlObserver> caller) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, caller);
    }

    /**
     * Called before each play, on pause and at a track's end. continuePlay's default case resumes
     * from the key_play_pos saved here.
     */
    private void saveState(int position) {
        // Lists are saved by name and looked up again by name in restore.
        ConfMgr.setStringValue(SECTION, "key_play_list", nowPlayingList == null ? "" : nowPlayingList.getName(), false);
        ConfMgr.setIntValue(SECTION, "key_play_index", index, false);
        ConfMgr.setIntValue(SECTION, "key_play_pos", position, false);
    }

    @Override
    public boolean play(MusicList list, int index) {
        return play(list, index, 0);
    }

    /** Plays list from index, starting position ms into the track. */
    public boolean play(MusicList list, int index, int position) {
        // An out-of-range call returns false and leaves the current list, index and playback
        // untouched.
        if (list == null || index < 0 || index >= list.size()) {
            KwLog.logWarning(TAG, "play: no track at " + index);
            return false;
        }
        // This is a reference comparison. Playing the same list object again, even at another
        // index, sends no ChangeCurList.
        boolean listChanged = list != nowPlayingList;
        nowPlayingList = list;
        this.index = index;
        if (listChanged) {
            notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
        }
        return playCurrent(position);
    }

    private boolean playCurrent(int position) {
        final Music music = getNowPlayingMusic();
        if (music == null) {
            return false;
        }
        // The state is saved and ReadyPlay/Play are sent before the proxy check. Observers
        // therefore see the track even when the player then reports PLAYER_NOT_CONNECTED.
        saveState(position);
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ReadyPlay(music);
                ob.IPlayControlObserver_Play(music);
            }
        });
        PlayProxy proxy = proxy();
        if (proxy == null) {
            // The service is not up yet: start it and report that the player is not connected.
            MainService.connect();
            PlayDelegate_Failed(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED.ordinal(), null);
            return false;
        }
        proxy.play(music, false, position);
        return true;
    }

    @Override
    public boolean playNext() {
        // A user's next calls nextIndex(true), which wraps from the last track to the first even
        // in in-order mode.
        return playAt(nextIndex(true));
    }

    @Override
    public boolean playPre() {
        if (nowPlayingList == null || nowPlayingList.size() == 0) {
            return false;
        }
        int size = nowPlayingList.size();
        // Example with 5 tracks: from index 0 the previous track is (0-1+5)%5 = 4, which wraps to
        // the end. Random mode ignores the current index.
        return playAt(playMode == MODE_RANDOM ? random.nextInt(size) : (index - 1 + size) % size);
    }

    private boolean playAt(int newIndex) {
        // A -1 from nextIndex (empty list, or in-order mode past the last track) keeps the index
        // and does not start anything.
        if (newIndex < 0) {
            return false;
        }
        index = newIndex;
        return playCurrent(0);
    }

    /**
     * The track after the current one: a user's "next" always moves on (wrapping); at a track's
     * end the mode decides (repeat one plays it again, in order stops after the last).
     */
    private int nextIndex(boolean byUser) {
        if (nowPlayingList == null || nowPlayingList.size() == 0) {
            return -1;
        }
        int size = nowPlayingList.size();
        // Random mode is checked first, so neither repeat-one nor the in-order stop applies to it.
        if (playMode == MODE_RANDOM) {
            return random.nextInt(size);
        }
        if (!byUser && playMode == MODE_SINGLE) {
            // Repeat one plays the same index again.
            return Math.max(index, 0);
        }
        // Example, 5 tracks in in-order mode at index 4: a track's end gives -1 and playback
        // stops, while a user's next gives (4+1)%5 = 0.
        if (!byUser && playMode == MODE_ORDER && index >= size - 1) {
            return -1;
        }
        return (index + 1) % size;
    }

    @Override
    public boolean continuePlay() {
        // Any status other than playing, buffering or paused replays the current track from the
        // last saved position. That includes INIT when there is no proxy. This is how a fresh
        // start resumes where pause or saveState left off.
        PlayProxy.Status status = getStatus();
        KwLog.logInfo(TAG, "continuePlay status: " + status);
        switch (status) {
            case PLAYING:
            case BUFFERING:
                return true;
            case PAUSE:
                return proxy() != null && proxy().resume();
            default:
                return playCurrent(ConfMgr.getIntValue(SECTION, "key_play_pos", 0));
        }
    }

    @Override
    public void pause() {
        if (proxy() != null) {
            // The position is saved before pausing, so continuePlay after a restart can begin
            // there.
            saveState(getCurrentPos());
            proxy().pause();
        }
    }

    @Override
    public void seek(int position) {
        if (proxy() != null) {
            proxy().seek(position);
        }
    }

    @Override
    public Music getNowPlayingMusic() {
        // The list is read once into a local, so the bounds check and get use the same list.
        MusicList list = nowPlayingList;
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    public MusicList getNowPlayingList() {
        return nowPlayingList;
    }

    @Override
    public int getNowPlayMusicIndex() {
        return index;
    }

    @Override
    public PlayProxy.Status getStatus() {
        // Without a proxy, every query answers INIT or 0 instead of failing.
        return proxy() == null ? PlayProxy.Status.INIT : proxy().getStatus();
    }

    @Override
    public int getCurrentPos() {
        return proxy() == null ? 0 : proxy().getCurrentPos();
    }

    @Override
    public int getDuration() {
        return proxy() == null ? 0 : proxy().getDuration();
    }

    @Override
    public int getBufferingPos() {
        return proxy() == null ? 0 : proxy().getBufferPos();
    }

    @Override
    public int getStartTime() {
        return proxy() == null ? 0 : proxy().getTryBeginTime();
    }

    @Override
    public int getStopTime() {
        return proxy() == null ? 0 : proxy().getTryEndTime();
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public void setPlayMode(final int mode) {
        // A value outside MODE_SINGLE..MODE_RANDOM is dropped, with nothing saved and no
        // notification.
        if (mode < MODE_SINGLE || mode > MODE_RANDOM) {
            return;
        }
        playMode = mode;
        ConfMgr.setIntValue(SECTION, "key_play_mode", mode, false);
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangePlayMode(mode);
            }
        });
    }

    @Override
    public void PlayDelegate_PreStart(final boolean isRetry) {
        // Cleared at each start so an earlier trial window cannot cut short the new track.
        // PlayDelegate_RealStart sets it again.
        trialLength = 0;
        final Music music = getNowPlayingMusic();
        if (music == null) {
            return;
        }
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_PreSart(music, isRetry);
            }
        });
    }

    @Override
    public void PlayDelegate_RealStart(long time) {
        int stopTime = getStopTime();
        // Example: a trial from 30000 ms to 60000 ms gives 30000. A stop time of 0 (a full track,
        // or no proxy) gives 0, which means no cut-off.
        trialLength = stopTime > 0 ? stopTime - Math.max(0, getStartTime()) : 0;
        final Music music = getNowPlayingMusic();
        if (music == null) {
            return;
        }
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_RealPlay(music);
            }
        });
    }

    @Override
    public void PlayDelegate_Pause() {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Pause();
            }
        });
    }

    @Override
    public void PlayDelegate_Continue() {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Continue();
            }
        });
    }

    /** The track ended: observers hear of it, then the play mode picks what follows. */
    @Override
    public void PlayDelegate_Stop(final boolean byUser, String savePath) {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_PlayStop(true);
            }
        });
        // Position 0 is saved for the track that just ended. nextIndex(false) then applies the
        // mode: repeat one replays the track, in-order stops after the last one, and otherwise the
        // next track or a random one plays.
        saveState(0);
        playAt(nextIndex(false));
    }

    @Override
    public void PlayDelegate_Failed(int errorCode, ErrorExtraInfo extInfo) {
        // Failures are only relayed. Unlike a track's end, no next track is started.
        final PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.fromInt(errorCode);
        KwLog.logWarning(TAG, "play failed: " + code);
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_PlayFailed(code);
            }
        });
    }

    @Override
    public void PlayDelegate_Seek(final int pos) {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Seek(pos);
            }
        });
    }

    @Override
    public void PlayDelegate_PlayProgress(final int pos, final int duration, int percent) {
        // A trial track plays only its window (the position counts from the window's start).
        if (trialLength > 0 && pos >= trialLength) {
            // Example: with trialLength 30000, progress at pos 30000 stops the player and runs the
            // track-end handling, which moves on as the mode says. trialLength is zeroed first so
            // this check fires only once for the window.
            trialLength = 0;
            proxy().stop();
            PlayDelegate_Stop(true, null);
            return;
        }
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_Progress(pos, duration);
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }

    @Override
    public void PlayDelegate_DownloadFinished(String path) {
    }

    @Override
    public void PlayDelegate_SetMute(final boolean isMute) {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_SetMute(isMute);
            }
        });
    }

    @Override
    public void PlayDelegate_SetVolume(final int vol) {
        notifyObservers(new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_SetVolumn(vol);
            }
        });
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] left, double[] right) {
    }
}
