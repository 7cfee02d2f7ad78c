/*
 * Keeps one shared PlayerState snapshot of what is playing, either songs or FM, and pushes it to
 * registered listeners. Observers attached in init receive callbacks from the music and FM play
 * controls, the player, user login, lists, lyrics, FM programs and vinyl collection. Each callback
 * refreshes the title, status, image, favorite flag or progress in that snapshot and then notifies
 * listeners. The song path writes play type 1 and the FM path writes 5, and most queries branch on
 * that value, which is persisted so init can restore it. A timer refreshes song progress during
 * playback, and auto play starts only after the player, the matching play control and setAutoPlay
 * have all reported in.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmPlayControlObserver;
import cn.zenrevik.core.observers.IFmProgramObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IPlayerObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.Vinyl.IVinylCollectListObserver;
import cn.zenrevik.mod.Vinyl.IVinylCollectMgr;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.userinfo.vip.MusicChargeUtils;

import com.tencent.xpm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The constructor is private, so the only instance is the one held by PlayerStateHolder and
 * returned by getInstance.
 */
public class PlayerStateManager {

    private static final String TAG = "PlayerStateManager";

    /**
     * Every listener receives this same mutable object rather than a copy, so any reference a
     * listener keeps shows later updates too.
     */
    private final PlayerState mPlayerState;
    private final List<PlayerStateChangeListener> mPlayerStateChangeListeners;
    private final List<IPlayerProgressChangeListener> mPlayerProgressChangeListeners;
    /**
     * Period passed to progressTimer.start whenever song playback begins or resumes.
     */
    private final int PROGRESS_INTERVAL = 300;

    /**
     * Each tick calls updateSongProgress. release stops the timer and sets this field to null,
     * which is why every start and stop below is guarded by a null check.
     */
    private KwTimer progressTimer;

    /**
     * Returns the ordinal of the status enum from the FM control when play type is 5, and from the
     * music control otherwise, so callers compare against that enum's declaration order.
     */
    public int getPlayState() {
        if (mPlayerState.getPlayType() == 5) {
            return ModMgr.getFmPlayControl().getStatus().ordinal();
        } else {
            return ModMgr.getPlayControl().getStatus().ordinal();
        }
    }

    public static PlayerStateManager getInstance() {
        return PlayerStateHolder.INSTANCE;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    /**
     * Field initializers, including timeListener and all the observers declared further down, run
     * before this body, so timeListener is already set when the timer is built.
     */
    private PlayerStateManager() {
        mPlayerState = new PlayerState();
        mPlayerStateChangeListeners = new ArrayList<>();
        mPlayerProgressChangeListeners = new ArrayList<>();
        progressTimer = new KwTimer(timeListener);
    }

    private KwTimer.Listener timeListener = new KwTimer.Listener() {

        @Override
        public void onTimer(KwTimer timer) {
            updateSongProgress();
        }
    };

    /**
     * Duplicates are not checked. Adding the same listener twice makes it fire twice per
     * notification, and one remove drops only the first copy.
     */
    public void addPlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        mPlayerStateChangeListeners.add(playerStateChangeListener);
        KwLog.logDebug(TAG, " add end  mPlayerStateChangeListeners.size:" + mPlayerStateChangeListeners.size());
    }

    public void removePlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        mPlayerStateChangeListeners.remove(playerStateChangeListener);
        KwLog.logDebug(TAG, " remove end  mPlayerStateChangeListeners.size:" + mPlayerStateChangeListeners.size());
    }

    /**
     * Progress listeners fire on timer ticks and also on every state notification.
     */
    public void addProgressChangeListener(IPlayerProgressChangeListener listener) {
        mPlayerProgressChangeListeners.add(listener);
        KwLog.logDebug(TAG, " add end  mPlayerProgressChangeListeners.size:" + mPlayerProgressChangeListeners
                .size());
    }

    public void removeProgressChangeListener(IPlayerProgressChangeListener listener) {
        mPlayerProgressChangeListeners.remove(listener);
        KwLog.logDebug(TAG, " remove end  mPlayerProgressChangeListeners.size:" + mPlayerProgressChangeListeners
                .size());
    }

    /**
     * Sends the snapshot to state listeners in registration order, then always to progress
     * listeners as well, so a progress listener also sees every title or status change.
     */
    private void notifyPlayerStateChange() {
        if (mPlayerStateChangeListeners.size() != 0) {
            for (PlayerStateChangeListener listener : mPlayerStateChangeListeners) {
                listener.onPlayerStateChange(mPlayerState);
            }
        }
        notifyPlayerProgressChanged();
    }


    private void notifyPlayerProgressChanged() {
        if (mPlayerProgressChangeListeners.size() != 0) {
            for (IPlayerProgressChangeListener listener : mPlayerProgressChangeListeners) {
                listener.onPlayerProgressChanged(mPlayerState);
            }
        }
    }


    /**
     * Restores the play type saved by setPlayType, defaulting to 1 when none is stored, then
     * attaches the eight observers. The two CarModMgr getters are called with their results
     * discarded, so whatever work they do happens before the lyrics and FM program observers
     * attach.
     */
    public void init() {
        int playType = ConfMgr.getIntValue("playmgr", "key_play_content_type", 1);
        mPlayerState.setPlayType(playType);

        CarModMgr.getLyricsMgr();
        CarModMgr.getFmProgramMgr();

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYER, playerObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, fmPlayControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_FM_PROGRAM, fmProgramObserver);
        MessageManager.getInstance().attachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, vinylCollectObserver);
    }

    /**
     * Detaches the same eight observers and stops the progress timer for good. progressTimer is
     * not recreated, so song progress no longer ticks after release, even if init runs again.
     */
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYER, playerObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, fmPlayControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_FM_PROGRAM, fmProgramObserver);
        MessageManager.getInstance().detachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, vinylCollectObserver);
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }

    /**
     * 获取当前播放的歌曲的总时长
     */
    public int getCurrentMusicDuration() {
        // FM has no duration here: -1 is returned whenever play type is 5, whatever the FM control
        // holds.
        if (getPlayerState().getPlayType() == 5) {
            return -1;
        }
        return ModMgr.getPlayControl().getDuration();
    }

    /**
     * 获取当前播放到的歌曲的时间戳
     */
    public int getCurrentPos() {
        // Follows the same rule as getCurrentMusicDuration: -1 in play type 5, otherwise the music
        // control's position.
        if (getPlayerState().getPlayType() == 5) {
            return -1;
        }
        return ModMgr.getPlayControl().getCurrentPos();
    }


    /**
     * Maps button names to play mode numbers: MEDIA_CIRCLE to 2, MEDIA_ONE to 0, MEDIA_ORDER to 1
     * and MEDIA_RANDOM to 3. Returns false in play type 5 or when no play control exists. Any
     * other name leaves the mode unchanged but still returns true.
     */
    public boolean setPlayMode(String btnName) {
        if (getPlayerState().getPlayType() == 5) {
            KwLog.logInfo(TAG, " setPlayMode FM not support switch playmode");
            return false;
        }
        IPlayControl playControl = ModMgr.getPlayControl();
        if (playControl != null) {
            if ("MEDIA_CIRCLE".equals(btnName)) {
                playControl.setPlayMode(2);
            } else if ("MEDIA_ONE".equals(btnName)) {
                playControl.setPlayMode(0);
            } else if ("MEDIA_ORDER".equals(btnName)) {
                playControl.setPlayMode(1);
            } else if ("MEDIA_RANDOM".equals(btnName)) {
                playControl.setPlayMode(3);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true only in play type 1, and compares with Music.equals rather than identity. The
     * control's current music is fetched twice, once for the null check and once for the
     * comparison.
     */
    public boolean isNowPlayingMusic(Music music) {
        if (getPlayerState().getPlayType() != 1) {
            return false;
        }
        return ModMgr.getPlayControl().getNowPlayingMusic() != null && ModMgr.getPlayControl().getNowPlayingMusic()
                .equals(music);

    }

    public Music getNowPlayingMusic() {
        // This builds a new Music on each call from the current FM item: the channel name becomes
        // name and the program name becomes artist. It returns null when no FM item is current.
        if (getPlayerState().getPlayType() == 5) {
            FMContent fm = ModMgr.getFmPlayControl().getNowPlayingFm();
            if (fm == null) {
                return null;
            }
            Music music = new Music();
            music.name = fm.getName();
            music.artist = fm.getProgramName();
            music.imageUrl = fm.getPic();
            return music;
        } else {
            // For any play type other than 5, the music control's current Music is returned as is,
            // which may be null.
            return ModMgr.getPlayControl().getNowPlayingMusic();
        }
    }

    /**
     * Returns 0 for FM and whenever the music control has no list.
     */
    public int sizeNowPlayingList() {
        int playType = getPlayerState().getPlayType();
        if (playType == 5) {
            // fm
            return 0;
        } else {
            // 音乐
            MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
            if (nowPlayingList != null) {
                return nowPlayingList.size();
            } else {
                return 0;
            }

        }
    }

    /**
     * True only when the list is the remembered one and the music control is PLAYING or BUFFERING.
     * PAUSE, STOP and INIT give false even for the right list.
     */
    public boolean isCurrentSongListPlaying(long id) {
        return isNowPlayingSongList(id) && (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                || ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING);
    }

    /**
     * Compares the now playing list's radio id with id. Returns false outside play type 1 or when
     * there is no list.
     */
    public boolean isNowPlayingRadio(long id) {
        int playType = getInstance().getPlayerState().getPlayType();
        if (playType != 1) {
            return false;
        }

        MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
        return nowPlayingList != null && nowPlayingList.getRadioId() == id;
    }

    /**
     * Matches by text: the saved key_pre_play_list_from value must equal the decimal form of id,
     * so id 42 matches only a stored "42". Outside play type 1 the answer is always false.
     */
    public boolean isNowPlayingSongList(long id) {
        String listIdStr = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "");
        int playType = getInstance().getPlayerState().getPlayType();
        if (playType != 1) {
            return false;
        }
        StringBuilder idStr = new StringBuilder();
        idStr.append(id);
        return listIdStr.equals(idStr.toString());
    }

    /**
     * Only the first ready call sets playerInitEnd and retries auto play, which may have been
     * waiting for the player. Every call, the first included, sets the ready flag in the snapshot
     * afterwards.
     */
    IPlayerObserver playerObserver = new IPlayerObserver() {
        @Override
        public void IPlayerObserver_ready() {
            KwLog.logDebug(TAG, "IPlayerObserver_ready");
            if (!playerInitEnd) {
                playerInitEnd = true;
                _autoPlay();
            }
            mPlayerState.setPlayerReady(true);
        }
    };

    /**
     * Music play control callbacks. Most of them refresh the snapshot through updateSongInfo,
     * which reads the control's current music, list and status rather than the callback arguments.
     * They also start or stop progressTimer to match playback.
     */
    private final IPlayControlObserver playControlObserver = new PlayControlObserver() {
        // Shadows the outer TAG, so these callbacks log under their own tag.
        private static final String TAG = "PlayController";

        // Progress is polled by progressTimer instead, so this callback does nothing.
        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {

        }

        /**
         * 准备播放
         *
         */
        @Override
        public void IPlayControlObserver_ReadyPlay(Music media) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_ReadyPlay");
            // The first ReadyPlay touches the snapshot only when play type is already 1, because
            // updateSongInfo calls setPlayType(1) and would overwrite a restored type of 5. It
            // then gives auto play its chance. Later calls refresh with a progress reset and hand
            // the media to handleReadyMusics.
            if (!mPlayControlInit) {
                mPlayControlInit = true;
                if (mPlayerState.getPlayType() == 1) {
                    updateSongInfo();
                    updateSongProgress(false);
                    updateSongFavStatus();
                }
                PlayerStateManager.this._autoPlay();
            } else {
                updateSongInfo();
                updateSongProgress(true);
                updateSongFavStatus();
                // The double-brace ArrayList is an anonymous subclass whose initializer adds
                // media, giving a list of exactly one element.
                PlayMusicUtils.handleReadyMusics(new ArrayList<Music>() {
                    {
                        add(media);
                    }
                });
            }
        }

        /**
         * 准备播放 逻辑媒体开始播放
         *
         */
        @Override
        public void IPlayControlObserver_PreSart(Music media, boolean isPlayPre) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PreSart");

            // Passing true makes an INIT status show as BUFFERING, so listeners see loading before
            // the control leaves INIT.
            updateSongInfo(true);
        }

        /**
         * 播放暂停
         *
         */
        @Override
        public void IPlayControlObserver_Pause() {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Pause");
            updateSongInfo();
            KwCarPlay.onPlayStatusChanged(PlayProxy.Status.PAUSE.ordinal(), ModMgr.getPlayControl().getNowPlayingMusic());
            // Stopping the tick freezes progress at the paused position until Continue or RealPlay
            // starts it again.
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        /**
         * 播放暂停后，重新恢复播放
         *
         */
        @Override
        public void IPlayControlObserver_Continue() {

            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Continue");

            updateSongInfo();
            KwCarPlay.onPlayStatusChanged(PlayProxy.Status.PLAYING.ordinal(),
                    ModMgr.getPlayControl().getNowPlayingMusic());
            if (progressTimer != null) {
                // Resuming restarts the tick with the same period that RealPlay uses.
                progressTimer.start(PROGRESS_INTERVAL);
            }
        }


        @Override
        public void IPlayControlObserver_ChangePlayMode(int iMode) {

            // This only forwards the new mode to KwCarPlay; the snapshot keeps no play mode.
            KwCarPlay.onPlayModeChanged(iMode);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {

            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PlayStop");

            updateSongInfo();
            KwCarPlay.onPlayStatusChanged(PlayProxy.Status.STOP.ordinal(),
                    ModMgr.getPlayControl().getNowPlayingMusic());

            // No further ticks run after a stop, so the last progress values stay in the snapshot.
            if (progressTimer != null) {
                progressTimer.stop();
            }

        }

        /**
         * 真正的开始播放
         *
         */
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {

            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_RealPlay");

            updateSongInfo();

            //把播放的歌曲，放入最近播放
            MusicList list = ModMgr.getListMgr().getList("最近播放");
            // Moves the song to the front of the recent list. An entry with the same rid is
            // deleted, then the song is inserted at index 0 if canAddToRecentList allows it. For
            // example, an entry found at index 4 is removed and reinserted at 0. If the check
            // refuses the song, the old entry stays deleted.
            if (list != null && list.findRid(music.rid) >= 0) {
                int indexOf = list.findRid(music.rid);
                ModMgr.getListMgr().deleteMusic("最近播放", indexOf);
            }
            if (MusicListUtils.canAddToRecentList(music)) {
                ModMgr.getListMgr().insertMusic("最近播放", music, 0);
            }

            // Progress ticks start only here and in Continue, so they begin with real playback and
            // not at ReadyPlay.
            if (progressTimer != null) {
                progressTimer.start(PROGRESS_INTERVAL);
            }
            // 处理播放
            KwCarPlay.onPlayStatusChanged(PlayProxy.Status.PLAYING.ordinal(), music);
        }


        @Override
        public void IPlayControlObserver_Play(Music media) {

            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Play");

            //更新歌详情，
            updateSongInfo();
            // The favorite flag is recomputed as well, since the played song may differ from the
            // one shown before.
            updateSongFavStatus();
        }

        /**
         * 播放失败
         *
         */
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PlayFailed");
            // Failures reported while FM is the play type are ignored here. This keeps
            // updateSongInfo from switching the type back to 1.
            if (mPlayerState.getPlayType() == 1) {
                updateSongInfo();
                if (progressTimer != null) {
                    progressTimer.stop();
                }
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

            // Only KwCarPlay learns about buffering here; the snapshot is not refreshed, and
            // nothing is sent when no music is current.
            Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            if (playingMusic != null) {
                KwCarPlay.onPlayStatusChanged(PlayProxy.Status.BUFFERING.ordinal(), playingMusic);
            }
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_WaitForBuffering");


        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_WaitForBufferingFinish");

        }
    };

    /**
     * 歌词
     */
    IObserverBase lyricsObserver = new LyricsObserver() {

        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus downloadStatus, String headpic) {
            KwLog.logDebug(TAG, "ILyricObserver_HeadPic " + downloadStatus.name());
            // SUCCESS stores the path. BEGIN and FAILED clear the previous picture. Any other
            // status leaves the bitmap as it is.
            if (downloadStatus == LyricsDefine.DownloadStatus.SUCCESS) {
                setImageBitmap(headpic);
            } else if (downloadStatus == LyricsDefine.DownloadStatus.BEGIN
                    || downloadStatus == LyricsDefine.DownloadStatus.FAILED) {
                setImageBitmap(null);
            }

        }
    };

    IObserverBase listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> oldMusics,
                                              List<Music> newMusics) {
            // The favorite list is matched by its display name. Changes to list.temporary refresh
            // the whole song snapshot, progress included.
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(listName)) {
                updateSongFavStatus();
            }
            if ("list.temporary".equals(listName)) {
                updateSongInfo();
                updateSongFavStatus();
                updateSongProgress();
            }
        }

        @Override
        public void IListObserver_insertList(String listName) {
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(listName)) {
                updateSongFavStatus();
            }
        }

        @Override
        public void IListObserver_loadComplete() {
            // Recomputed after list loading completes, since updateSongFavStatus looks up the
            // favorite list by name.
            updateSongFavStatus();
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(listName)) {
                updateSongFavStatus();
            }
        }
    };

    /**
     * FM play control callbacks. Most of them call updateFmInfo, which sets play type 5 and
     * rebuilds the snapshot from the FM control. Pause and PlayFailed act only when the type is
     * already 5.
     */
    private IFmPlayControlObserver fmPlayControlObserver = new IFmPlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            updateFmInfo();
            // Position is not tracked for FM in this class (getCurrentPos returns -1 for it), so
            // resuming FM stops the song progress timer instead of starting it.
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            updateFmInfo();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            updateFmInfo();
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int iVol) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_SetVolumn");
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean bMute) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_SetMute");
        }

        @Override
        public void IPlayControlObserver_Play(FMContent fmInfo) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_Play");
            updateFmInfo();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            if (mPlayerState.getPlayType() == 5) {
                updateFmInfo();
            }
        }


        @Override
        public void IPlayControlObserver_PlayStop() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            updateFmInfo();
        }


        @Override
        public void IPlayControlObserver_ReadyPlay(FMContent fmInfo) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");
            // Uses the same first-call guard as the music ReadyPlay. The snapshot is touched only
            // when the restored type is already 5, because updateFmInfo would force it to 5 before
            // auto play decides.
            if (!mFmPlayControlInit) {
                mFmPlayControlInit = true;
                if (mPlayerState.getPlayType() == 5) {
                    updateFmInfo();
                    updateFmFavStatus(fmInfo);
                }
                PlayerStateManager.this._autoPlay();
            } else {
                updateFmInfo();
                updateFmFavStatus(fmInfo);
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay(FMContent fmInfo) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            updateFmInfo();
            // As with Continue, FM playback stops the song tick so that no song progress runs
            // during FM.
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void IPlayControlObserver_PreSart(FMContent fmInfo, boolean isPlayPre) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            // Starting a channel shows buffering while the control is in INIT, and rechecks the
            // favorite state for the new channel.
            updateFmInfo(true);
            updateFmFavStatus(fmInfo);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            if (mPlayerState.getPlayType() == 5) {
                updateFmInfo();
                // The toast shows the error code's enum name.
                KwToastUtil.show(error.name());
            }
        }

    };

    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {

        // Vinyl collection is reinitialised on every login result. A failed login forces a logout.
        // A successful one may ask the user to bind a phone when temporary user info exists, then
        // runs the privacy policy login steps. In FM, success rechecks the channel favorite on the
        // server, while failure clears the flag and notifies at once.
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSucess, String msg, String errorcode) {
            super.IUserInfoMgrObserver_OnLogin(isSucess, msg, errorcode);
            KwLog.logDebug(TAG,
                    "IUserInfoMgrObserver_OnLogin " + isSucess + ",playType:" + mPlayerState.getPlayType());
            VinylCollectImpl.getInstance().init();
            if (!isSucess) {
                UserInfoHelper.logout();
            } else {
                if (MusicChargeUtils.getTempUserInfo() != null) {
                    DialogUtils.showBindPhoneDialog();
                }
                AppPrivacyPolicy.handleLoginSuccess();
                AppPrivacyPolicy.refreshAfterLogin();
            }
            if (mPlayerState.getPlayType() == 5) {
                if (isSucess) {
                    FMContent fmInfo = ModMgr.getFmPlayControl().getNowPlayingFm();
                    updateFmFavStatus(fmInfo);
                } else {
                    mPlayerState.setIsFavorite(false);
                    notifyPlayerStateChange();
                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String error, int code) {
            KwLog.logDebug(TAG,
                    "IUserInfoMgrObserver_OnLogout " + success + ",playType:" + mPlayerState.getPlayType());
            // Releases vinyl collection whatever the outcome. In FM, the favorite flag is cleared
            // only on a successful logout. Song favorites are not changed here.
            VinylCollectImpl.getInstance().relase();
            if (mPlayerState.getPlayType() == 5) {
                if (success) {
                    mPlayerState.setIsFavorite(false);
                    notifyPlayerStateChange();
                }
            }
        }
    };

    private IVinylCollectListObserver vinylCollectObserver = new IVinylCollectListObserver() {
        @Override
        public void IListObserver_Change() {
            // Reacts only when a song of musicType 1 plays in play type 1. Other songs take their
            // favorite flag from the favorite list instead.
            int playType = mPlayerState.getPlayType();
            if (playType != 1) return;
            Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            if (playingMusic != null && playingMusic.musicType == 1) {
                updateVinylFavStatus(playingMusic);
            }
        }
    };

    /**
     * Set by the first ReadyPlay from the music control and the FM control respectively. _autoPlay
     * checks the one that matches the play type.
     */
    private boolean mPlayControlInit;
    private boolean mFmPlayControlInit;
    /**
     * Set once, by the first player ready callback.
     */
    private boolean playerInitEnd = false;

    private IObserverBase fmProgramObserver = new IFmProgramObserver() {
        @Override
        public void IFmProgramObserver_update(String program) {
            KwLog.logDebug(TAG, "IFmProgramObserver_update " + program);
            // The program name replaces the subtitle directly. updateFmInfo also fills the
            // subtitle from FmProgramMgr when it rebuilds the snapshot.
            mPlayerState.setSubtitle(program);
            notifyPlayerStateChange();
        }
    };

    /**
     * Computes showFavorite and isFavorite for the current song. With no current song the flag is
     * cleared without notifying. Unsupported songs clear it and notify. Songs of musicType 1 are
     * resolved asynchronously by updateVinylFavStatus. All others count as favorites when their
     * rid is found in the favorite list looked up by name.
     */
    private void updateSongFavStatus() {

        Music currentMusic = ModMgr.getPlayControl().getNowPlayingMusic();

        if (currentMusic == null) {
            mPlayerState.setIsFavorite(false);
            return;
        }

        boolean isShowFav = MusicListUtils.isFavoriteSupported(currentMusic);
        mPlayerState.setShowFavorite(isShowFav);
        if (!isShowFav) {
            mPlayerState.setIsFavorite(false);
            notifyPlayerStateChange();
            return;
        }

        if (currentMusic.musicType == 1) {
            KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496");
            updateVinylFavStatus(currentMusic);
            return;
        }
        //如果在我喜欢中，那么反馈喜欢
        MusicList mListFav = ModMgr.getListMgr().getList("我喜欢听");
        mPlayerState.setIsFavorite(mListFav.findRid(currentMusic.rid) >= 0);
        notifyPlayerStateChange();
    }


    private void cancelCollectFm(FMContent fmInfo) {
        // This is a server request. onCancelCollectFmResult handles the answer later and checks
        // that the same channel is still playing.
        KwFmApi.cancelCollectFm(fmInfo.getChannelId(), (resultCode, message, favorites) -> {
            onCancelCollectFmResult(fmInfo, resultCode, message, favorites);
        });

    }


    private void collectFm(FMContent fmInfo) {
        // This is a server request. onCollectFmResult handles the answer later and checks that the
        // same channel is still playing.
        KwFmApi.collectFm(fmInfo.getChannelId(), (resultCode, message, favorites) -> {
            onCollectFmResult(fmInfo, resultCode, message, favorites);
        });
    }


    /**
     * Asks the server whether the channel is collected. The check is skipped when logged out or
     * with no FM item, and in that case the flag keeps its previous value.
     */
    private void updateFmFavStatus(FMContent fmInfo) {

        if (!UserInfoHelper.isUserLogon()) {
            return;
        }

        if (fmInfo == null) {
            return;
        }

        KwFmApi.checkCollectState(fmInfo.getChannelId(), (resultCode, message, favorites) -> {
            onFmFavStatusChecked(fmInfo, resultCode, message, favorites);
        });
    }

    /**
     * Asynchronous check keyed by album id, where only result 3 counts as collected. The answer is
     * applied only while play type is 1 or 3 and the playing song still has the requested rid. For
     * example, if rid 100 was asked but rid 200 now plays, nothing changes.
     */
    private void updateVinylFavStatus(Music currentMusic) {
        VinylCollectImpl.getInstance().isCollect(currentMusic.albumId, new IVinylCollectMgr.OnIsCollectListener() {
            @Override
            public void onResult(int result) {
                KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 result " + result);
                boolean isCollect = false;
                if (result == 3) {
                    isCollect = true;
                } else {
                    isCollect = false;
                }

                int playType = mPlayerState.getPlayType();
                KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 playType=" + playType + ",isFav:" + isCollect);
                if (playType == 1 || playType == 3) {
                    Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                    KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + playingMusic);
                    KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + currentMusic);
                    if (playingMusic != null && playingMusic.rid == currentMusic.rid) {
                        mPlayerState.setIsFavorite(isCollect);
                        notifyPlayerStateChange();
                    }
                }
            }
        });
    }

    /**
     * 切换当前电台的收藏状态
     *
     */
    public void toggleFmCollectState() {
        // Toggles from the snapshot's current flag, not from a fresh server check. Nothing happens
        // when there is no current FM item.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        FMContent fmInfo = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (fmInfo == null) {
            return;
        }
        if (playerState.isFavorite()) {
            //移除收藏
            cancelCollectFm(fmInfo);
        } else {
            //增加收藏
            collectFm(fmInfo);
        }
    }

    /**
     * Updates the snapshot, and writes the config only when the value differs from the stored one.
     * This spares a config write on each of the frequent updateSongInfo and updateFmInfo calls.
     * init reads this key back at startup.
     */
    private void setPlayType(int playContentTypeOfRadio) {
        mPlayerState.setPlayType(playContentTypeOfRadio);
        int playType = ConfMgr.getIntValue("playmgr", "key_play_content_type", 1);
        if (playType != playContentTypeOfRadio) {
            ConfMgr.setIntValue("playmgr", "key_play_content_type", playContentTypeOfRadio, true);
        }
    }

    /**
     * Uses the song's own imageUrl when it has one. Otherwise it clears the image, requests a 240
     * size image and notifies. onSongImageFetched applies the URL later, if the song is still
     * current.
     */
    private void setImageUrl(Music playingMusic) {
        if (playingMusic == null) {
            mPlayerState.setImageUrl(null);
        } else {
            if (!StringUtils.isNullOrEmptyString(playingMusic.imageUrl)) {
                mPlayerState.setImageUrl(playingMusic.imageUrl);
            } else {
                mPlayerState.setImageUrl(null);
                KwApi.fetchImage(playingMusic, (qukuRequestState, requestId, info) -> {
                    onSongImageFetched(playingMusic, qukuRequestState, requestId, info);
                }, ImageSize.SIZE_240);
            }
        }
        notifyPlayerStateChange();
    }

    /**
     * Stores the lyrics head picture path, where null clears it, and notifies listeners.
     */
    private void setImageBitmap(String bitmapPath) {
        mPlayerState.setImageBitmap(bitmapPath);
        notifyPlayerStateChange();
    }

    private void updateSongProgress() {
        updateSongProgress(false);
    }

    /**
     * The no-argument FM refresh also marks the favorite control as shown. updateFmInfo(true),
     * used at PreSart, leaves that flag alone.
     */
    private void updateFmInfo() {
        mPlayerState.setShowFavorite(true);
        updateFmInfo(false);
    }

    private void updateSongInfo() {
        updateSongInfo(false);
    }

    /**
     * Forces play type 1, then fills the title, subtitle and play content from the current song.
     */
    private void updateSongInfo(boolean preStart) {
        KwLog.logDebug(TAG, "updateSongInfo");
        setPlayType(1);
        Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        MusicList nowPlayList = ModMgr.getPlayControl().getNowPlayingList();
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        // With no list or no song, the snapshot shows the app name and slogan and clears the
        // picture and content. The status is then treated as INIT, whatever the control reports.
        if (nowPlayList == null || playingMusic == null) {
            mPlayerState.setTitle(App.getApplication().getString(R.string.app_name));
            mPlayerState.setSubtitle(App.getApplication().getString(cn.zenrevik.kwmusiccar.R.string.play_slogan));
            mPlayerState.setImageBitmap(null);
            mPlayerState.setCurrentPlayContent(null);
            status = PlayProxy.Status.INIT;
        } else {
            mPlayerState.setTitle(playingMusic.name);
            mPlayerState.setSubtitle(playingMusic.artist);
            mPlayerState.setCurrentPlayContent(MusicUtils.toPlayContent(playingMusic));

        }

        KwLog.logDebug(TAG, "playStatus:" + status.name());
        // INIT becomes BUFFERING when preStart is true and NOT_PLAY otherwise. PAUSE and STOP both
        // become NOT_PLAY.
        switch (status) {
            case INIT:
                if (preStart) {
                    mPlayerState.setPlayStatus(PlayerState.Status.BUFFERING);
                } else {
                    mPlayerState.setPlayStatus(PlayerState.Status.NOT_PLAY);
                }
                break;
            case BUFFERING:
                mPlayerState.setPlayStatus(PlayerState.Status.BUFFERING);
                break;
            case PLAYING:
                mPlayerState.setPlayStatus(PlayerState.Status.PLAYING);
                break;
            case PAUSE:
            case STOP:
                mPlayerState.setPlayStatus(PlayerState.Status.NOT_PLAY);
                break;
            default:
                break;
        }

        notifyPlayerStateChange();

    }

    /**
     * Reads duration, position and buffer position from the music control; all three stay 0 when
     * no song is current. With reset, the position stays 0 and CircleImageUtils.rotateAngle
     * returns to 0, as is done when a new song becomes ready.
     */
    private void updateSongProgress(boolean reset) {
        int duration = 0;
        int current = 0;
        int bufferingPos = 0;
        if (ModMgr.getPlayControl().getNowPlayingMusic() != null) {
            duration = ModMgr.getPlayControl().getDuration();
            if (!reset) {
                current = ModMgr.getPlayControl().getCurrentPos();
            }
            bufferingPos = ModMgr.getPlayControl().getBufferingPos();
            if (reset) {
                CircleImageUtils.rotateAngle = 0f;
            }
        }
        // Splits milliseconds into minutes and seconds with integer division. For 125000 ms, sec
        // is 125 % 60 = 5 and min is 125000 / 60 / 1000 = 2. Minutes are not capped, so 3725000 ms
        // gives 62 and 5.
        int sec = current / 1000 % 60;
        int min = current / 60 / 1000;

        int durationSec = duration / 1000 % 60;
        int durationMin = duration / 60 / 1000;

        String playTime;
        String playTotalTime;

        // With duration 0 both strings are built from 0 and 0, so a position reported without a
        // duration is not shown.
        if (duration == 0) {
            playTime = String.format(Locale.getDefault(),
                    KwApp.getApp().getString(cn.zenrevik.kwmusiccar.R.string.text_song_time), 0, 0);
            playTotalTime = playTime;
        } else {
            playTime = String.format(Locale.getDefault(),
                    KwApp.getApp().getString(cn.zenrevik.kwmusiccar.R.string.text_song_time), min, sec);
            playTotalTime = String.format(Locale.getDefault(),
                    KwApp.getApp().getString(cn.zenrevik.kwmusiccar.R.string.text_song_time), durationMin, durationSec);
        }
        mPlayerState.setDuration(duration);
        mPlayerState.setPlayPos(current);
        mPlayerState.setBufferPos(bufferingPos);
        mPlayerState.setFormatPlayPos(playTime);
        mPlayerState.setFormatDuration(playTotalTime);

        // Only progress listeners are told here; state listeners are not.
        notifyPlayerProgressChanged();
    }

    /**
     * Forces play type 5 and rebuilds the snapshot from the current FM item: the channel name as
     * title, the current program name as subtitle and the channel picture as image. With no item,
     * the app name and slogan are shown.
     */
    private void updateFmInfo(boolean preStart) {
        KwLog.logDebug(TAG, "updateFmInfo");
        setPlayType(5);
        FMContent fmContent = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (fmContent == null) {
            mPlayerState.setTitle(App.getApplication().getString(R.string.app_name));
            mPlayerState.setSubtitle(App.getApplication().getString(cn.zenrevik.kwmusiccar.R.string.play_slogan));
            mPlayerState.setImageUrl(null);
            mPlayerState.setCurrentPlayContent(null);
        } else {
            mPlayerState.setTitle(fmContent.getName());
            mPlayerState.setSubtitle(CarModMgr.getFmProgramMgr().getCurrentProgramName());
            mPlayerState.setImageUrl(fmContent.getPic());
            mPlayerState.setCurrentPlayContent(FmUtils.toPlayContent(fmContent));
        }

        PlayDelegate.Status playStatus = ModMgr.getFmPlayControl().getStatus();
        KwLog.logDebug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            case BUFFERING:
                mPlayerState.setPlayStatus(PlayerState.Status.BUFFERING);
                break;
            // INIT without preStart has no break and falls through to PAUSE and STOP, giving
            // NOT_PLAY. With preStart it shows BUFFERING.
            case INIT:
                if (preStart) {
                    mPlayerState.setPlayStatus(PlayerState.Status.BUFFERING);
                    break;
                }
            case PAUSE:
            case STOP:
                mPlayerState.setPlayStatus(PlayerState.Status.NOT_PLAY);
                break;
            case PLAYING:
                mPlayerState.setPlayStatus(PlayerState.Status.PLAYING);
                break;
            default:
                break;
        }

        notifyPlayerStateChange();

    }

    /**
     * Calls both play control getters first, with their results discarded. With true it arms
     * mAutoPlay and tries _autoPlay, which may still wait for the player and control callbacks.
     * With false it does nothing, and it never resets mAutoPlay.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        KwLog.logDebug(TAG, "setAutoPlay");
        ModMgr.getFmPlayControl();
        ModMgr.getPlayControl();
        if (isAutoPlay) {
            mAutoPlay = true;
            _autoPlay();
        }

    }

    /**
     * Resumes playback for the current play type only once three things hold: the matching control
     * has sent its first ReadyPlay, the player has reported ready, and setAutoPlay(true) has been
     * called. Each of those events calls this method, so whichever arrives last starts playback.
     * Play type values other than 1 and 5 do nothing.
     */
    private void _autoPlay() {
        KwLog.logInfo(TAG, "play content type is " + mPlayerState.getPlayType());
        switch (mPlayerState.getPlayType()) {
            case 1:
                if (!mPlayControlInit) {
                    KwLog.logInfo(TAG, "PlayControl not Init");
                    return;
                }
                if (playerInitEnd && mAutoPlay) {
                    KwLog.logInfo(TAG, "continue play");
                    KwPlayController.getInstance().continuePlay(1);
                }
                break;
            case 5:
                if (!mFmPlayControlInit) {
                    KwLog.logInfo(TAG, "FmPlayControl not Init");
                    return;
                }
                if (playerInitEnd && mAutoPlay) {
                    KwLog.logInfo(TAG, "continue play fm");
                    KwPlayController.getInstance().continuePlay(5);
                }
                break;
        }
    }

    /**
     * Only setAutoPlay(true) sets this flag, and nothing in this class clears it again.
     */
    private boolean mAutoPlay = false;

    /**
     * Holder idiom: the JVM creates INSTANCE when this class is first accessed, which is the first
     * getInstance call, and class initialization runs only once.
     */
    private static class PlayerStateHolder {
        private static final PlayerStateManager INSTANCE = new PlayerStateManager();
    }

    /**
     * A non-zero result shows the server message and leaves the flag unchanged. On success, the
     * returned flag is applied only if FM is still the play type and the playing channel has the
     * same channel id.
     */
    private void onCollectFmResult(FMContent content, int result, String message, Boolean isFavorite) {
        if (result != 0) {
            KwToastUtil.show(message);
            return;
        }
        //判断正在播放的是否与请求收藏的一致，
        final FMContent playingFm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (mPlayerState.getPlayType() == 5 &&
                playingFm != null &&
                playingFm.getChannelId().equals(content.getChannelId())) {
            mPlayerState.setIsFavorite(isFavorite);
            notifyPlayerStateChange();
        }
    }

    /**
     * Makes the same checks as onCollectFmResult, but stores the inverse of the returned flag: a
     * returned true stores false.
     */
    private void onCancelCollectFmResult(FMContent content, int result, String message, Boolean isFavorite) {
        if (result != 0) {
            KwToastUtil.show(message);
            return;
        }
        //判断正在播放的是否与请求收藏的一致，
        final FMContent playingFm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (mPlayerState.getPlayType() == 5 &&
                playingFm != null &&
                playingFm.getChannelId().equals(content.getChannelId())) {
            mPlayerState.setIsFavorite(!isFavorite);
            notifyPlayerStateChange();
        }
    }


    /**
     * On success the URL is written into the Music object itself, so later uses of that object see
     * it. The snapshot changes only if the playing song is that very object (==), not merely an
     * equal one.
     */
    private void onSongImageFetched(Music music, QukuRequestState qukuRequestState, String requestId, String info) {
        if (qukuRequestState == QukuRequestState.SUCCESS) {
            music.imageUrl = info;
        }
        //判断切换
        Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        if (playingMusic == music) {
            mPlayerState.setImageUrl(music.imageUrl);
            notifyPlayerStateChange();
        }

    }

    /**
     * Errors are dropped without a toast, unlike the collect results. The answer applies only in
     * play type 5, and only to the channel that is still playing.
     */
    private void onFmFavStatusChecked(FMContent fmInfo, int resultCode, String message, Boolean favorites) {
        if (resultCode != 0) {
            return;
        }
        KwLog.logDebug(TAG, "updateFmFavStatus " + favorites);
        if (mPlayerState.getPlayType() != 5) {
            return;
        }
        final FMContent playingFm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (playingFm != null &&
                playingFm.getChannelId().equals(fmInfo.getChannelId())) {
            mPlayerState.setIsFavorite(favorites);
            notifyPlayerStateChange();
        }

    }

    /**
     * Called on each timer tick and also after every state notification.
     */
    public interface IPlayerProgressChangeListener {
        void onPlayerProgressChanged(PlayerState playerState);
    }

    /**
     * Receives the shared PlayerState after any snapshot change.
     */
    public interface PlayerStateChangeListener {
        void onPlayerStateChange(PlayerState playerState);
    }
}
