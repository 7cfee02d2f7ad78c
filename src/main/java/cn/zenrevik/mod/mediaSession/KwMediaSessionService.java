/*
 * Bridges the app's player to an Android MediaSessionCompat and publishes its state, metadata and
 * queue to media controllers and browse clients. onCreate stores the static instance, creates the
 * session, builds the queue and registers a player state listener. Each player state change maps
 * the play status to a PlaybackStateCompat state and its allowed actions, then pushes metadata for
 * the current song or FM station. Controller play, pause, next and previous commands are sent on
 * through handleAction as a broadcast, and only while the session is active; seek, fast forward
 * and rewind call the player directly. A static TreeMap caches metadata per media id:
 * getMediaItems rebuilds it and getMetadata(String) reads from it.
 */
package cn.zenrevik.mod.mediaSession;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.KwTransition;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Description: 播放控制服务
 *
 * @see MediaSessionCompat
 */
public class KwMediaSessionService extends MediaBrowserServiceCompat {
    private static final String TAG = "KwMediaSessionService";
    private MediaSessionCompat mSession;
    /**
     * One builder is reused by every onPlaybackStateChange call, and each call overwrites both its
     * actions and its state.
     */
    private PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
    private MediaSessionCallback mediaSessionCallback;
    /**
     * Null until onCreate runs, and cleared again in onDestroy.
     */
    private static KwMediaSessionService instance;
    /**
     * Created by connect through initMediaBrowser; getMediaBrowserManager returns whatever this
     * holds after its own connect attempt.
     */
    private static MediaBrowserManager mMediaBrowserManager;
    /**
     * Static, so it outlives the service, and keyed by the media id string, so iteration runs in
     * string order: "10" comes before "9". getMediaItems clears it and fills it again from the
     * current playing list.
     */
    private static final TreeMap<String, MediaMetadataCompat> music = new TreeMap<>();
    /**
     * Queue handed to the session. setQueue rebuilds it, and the callback's add and remove
     * handlers edit it; after each change the whole list is pushed again with mSession.setQueue.
     */
    private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();

    /**
     * Stays null until onCreate, and getMetadata() dereferences it for music content, so it must
     * be set before any state is published.
     */
    private KwRequestManager requestManager = null;

    /**
     * Kept in a field so that onDestroy can remove the same listener instance that onCreate
     * registered.
     */
    private PlayerStateManager.PlayerStateChangeListener mPlayerStateChangeListener = state -> handlePlayerState(state);


    /**
     * Each call builds a new MediaBrowserManager, replacing any earlier one, and then starts it.
     */
    public static void connect() {
        Log.e(TAG, "播放服务connect");
        initMediaBrowser();
        mMediaBrowserManager.onStart();
    }

    /**
     * Stores only the media id, album, artist, genre, title and duration; an existing entry with
     * the same id is replaced. The duration is converted to milliseconds, so 245 with
     * TimeUnit.SECONDS becomes 245000.
     */
    private static void createMediaMetadataCompat(String mediaId, String title, String artist, String album, String genre, long duration, TimeUnit durationUnit, String albumArtResIdName, int albumArtResId, String albumArtUri) {
        music.put(mediaId, new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId).putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.MILLISECONDS.convert(duration, durationUnit)).putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre).putString(MediaMetadataCompat.METADATA_KEY_TITLE, title).build());
    }

    public static KwMediaSessionService getInstance() {
        return instance;
    }

    public static MediaBrowserManager getMediaBrowserManager() {
        // Triggers a MainService connection when no manager exists yet; the returned field may
        // still be null if that call does not create one.
        if (mMediaBrowserManager == null) {
            MainService.connect();
        }
        return mMediaBrowserManager;
    }

    /**
     * Returns null rather than an empty list when nothing is playing. The cache is cleared and
     * refilled before the items are built, so it only ever holds the current list.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        if (musicList == null || musicList.size() == 0) {
            return null;
        }
        music.clear();
        for (Music music : musicList) {
            // The id is the song's rid as a string, the genre slot reuses the song name, and the
            // duration is treated as seconds.
            createMediaMetadataCompat("" + music.rid,
                    music.name,
                    music.artist,
                    music.album,
                    music.name,
                    music.duration,
                    TimeUnit.SECONDS,
                    music.name,
                    R.drawable.app_logo,
                    music.name);
        }
        // A second pass over the list builds the items in playing-list order rather than the
        // TreeMap's string order. If two songs share a rid, both items come from the same cached
        // metadata.
        for (Music item : musicList) {
            MediaMetadataCompat metadata = music.get("" + item.rid);
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    /**
     * Copies the five string keys and the duration from the cached entry into a fresh
     * MediaMetadataCompat.
     */
    public static MediaMetadataCompat getMetadata(String mediaId) {
        MediaMetadataCompat metadata = music.get(mediaId);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        String[] keys = new String[]{MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                MediaMetadataCompat.METADATA_KEY_ALBUM,
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                MediaMetadataCompat.METADATA_KEY_GENRE,
                MediaMetadataCompat.METADATA_KEY_TITLE};
        for (String key : keys) {
            // If reading from the cached entry throws (for example when it is null because the id
            // is not cached), the cache is rebuilt from the playing list and the lookup is tried
            // again.
            try {
                builder.putString(key, metadata.getString(key));
            } catch (Exception e) {
                // metadata not built yet: rebuild the cache and retry
                getMediaItems();
                return getMetadata(mediaId);
            }
        }
        // The duration is read only after every string key has been copied without an exception.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        return builder.build();
    }

    private static void initMediaBrowser() {
        // Built on the application context so that it does not depend on this service's lifetime;
        // the connected callback does nothing.
        mMediaBrowserManager = new MediaBrowserManager(App.getInstance());
        mMediaBrowserManager.setMusicServiceConnectedCallBack(new MediaBrowserManager.MusicServiceConnectedCallBack() {
            @Override
            public void onConnected() {
            }
        });
    }


    private void handlePlayerState(PlayerState state) {
        onPlaybackStateChange(state);
    }

    /**
     * handle hardware media button action
     *
     */
    public void handleAction(int keyCode) {
        // Stays null for any key code the switch does not handle, and the broadcast is still sent
        // with that value.
        String action = null;
        // Nothing is sent while there is no session or the session is inactive, so
        // setActive(false) silences every control that routes through here.
        if (mSession != null && mSession.isActive()) {
            Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
            KwLog.logInfo(TAG, " handleAction Received key code = " + keyCode);
            switch (keyCode) {
                // 下一首
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = "MEDIA_NEXT";
                    break;
                // 上一首
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = "MEDIA_PRE";
                    break;
                // 开始
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = "MEDIA_PLAY";
                    break;
                // 暂停
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = "MEDIA_PAUSE";
                    break;
                // 静音
                case KeyEvent.KEYCODE_MUTE:
                    action = "MEDIA_MUTE";
                    break;
                // 播放/暂停
                case KeyEvent.KEYCODE_HEADSETHOOK:
                // The headset hook falls through to the same play/pause toggle as the dedicated
                // media key.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    action = "MEDIA_PLAY_PAUSE";
                    break;
            }
            KwLog.logInfo(TAG, action);
            // The receiver reads the action name from EXTRA; the Hardware_MediaButton flag marks
            // the event as a media button press.
            intent.putExtra("EXTRA", action);
            intent.putExtra("Hardware_MediaButton", true);
            sendBroadcast(intent);
        }
    }

    public void initMediaSession() {
        KwLog.logInfo(TAG, " initMediaSession mSession:" + mSession);

        // Builds the session only once while mSession is null. If the constructor succeeds but a
        // later step throws, mSession stays set and later calls will not retry.
        if (mSession == null) {
            try {
                mSession = new MediaSessionCompat(this, "KwMediaSessionService");
                mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                        | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
                mediaSessionCallback = new MediaSessionCallback();
                mSession.setCallback(mediaSessionCallback);
                // The session is activated before the token is handed over, so handleAction works
                // from the start; repeat mode begins as REPEAT_MODE_ALL.
                mSession.setActive(true);
                mSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                // Browse clients can only connect to the session after the token is set here.
                setSessionToken(mSession.getSessionToken());
                // Publishes the current player state at once, so controllers do not have to wait
                // for the next change to see it.
                onPlaybackStateChange(PlayerStateManager.getInstance().getPlayerState());
            } catch (Exception e) {
                KwLog.logError(TAG, " initMediaSession error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything reached during setup can already find this service through
        // getInstance.
        instance = this;
        // Must come before initMediaSession, because that call publishes state, and publishing
        // music metadata loads album art through this manager.
        requestManager = GlideUtils.getRequestManager(KwApp.getApp());
        initMediaSession();
        // Runs after initMediaSession because setQueue returns early when there is no session.
        setQueue();
        PlayerStateManager.getInstance().addPlayerStateChangeListener(mPlayerStateChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is released before the listener is removed, and onPlaybackStateChange checks
        // for a null session before it publishes anything.
        release();
        PlayerStateManager.getInstance().removePlayerStateChangeListener(mPlayerStateChangeListener);
        instance = null;
    }

    @androidx.annotation.Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @androidx.annotation.Nullable Bundle rootHints) {
        // Every client gets the same root with no extras, and onLoadChildren ignores parentId, so
        // every browse request returns the playing list.
        return new BrowserRoot("cn.zenrevik.kwmusiccar", null);

    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The result is detached and then sent right away; the list may be null when nothing is
        // playing.
        result.detach();
        result.sendResult(getMediaItems());
    }

    public void onPlaybackStateChange(PlayerState state) {
        //Get the state
        int mState = PlaybackStateCompat.STATE_NONE;
        // NOT_PLAY is reported as paused, so this mapping never produces STATE_STOPPED; any other
        // status becomes STATE_NONE.
        switch (state.getPlayStatus()) {
            case BUFFERING:
                mState = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case PLAYING:
                mState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case NOT_PLAY:
                mState = PlaybackStateCompat.STATE_PAUSED;
                break;
            default:
                mState = PlaybackStateCompat.STATE_NONE;
                break;
        }

        stateBuilder.setActions(getAvailableActions(mState));
        // Reports the player's current position at speed 1, stamped with elapsedRealtime, so
        // controllers can move the position forward on their own while playing.
        stateBuilder.setState(mState, ModMgr.getPlayControl().getCurrentPos(), 1, SystemClock.elapsedRealtime());

        if (mSession != null) {
            //Pass the state
            mSession.setPlaybackState(stateBuilder.build());
            // A null result, which means there is no play content, leaves the session's previous
            // metadata in place.
            MediaMetadataCompat mediaMetadataCompat = getMetadata();
            if (mediaMetadataCompat != null) {
                mSession.setMetadata(mediaMetadataCompat);
            }
        }
    }

    public void release() {
        if (mSession != null) {
            KwLog.logInfo(TAG, "release");
            // The callback is detached before release so that no more commands reach this service;
            // clearing mSession lets initMediaSession build a new session later.
            mSession.setCallback(null);
            mSession.release();
            mSession = null;
        }
    }

    public void setActive(boolean isActive) {
        KwLog.logInfo(TAG, "setActive active:" + isActive);
        if (mSession != null) {
            mSession.setActive(isActive);
        }
    }

    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        /**
         * Set by onPrepare and cleared by the skip handlers, so onPlay prepares first only when
         * nothing has been prepared since the last skip.
         */
        private MediaMetadataCompat mPreparedMedia;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The queue id is the description's hashCode.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            if (mSession != null) {
                mSession.setQueue(mPlaylist);
            }

        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Empty actions are ignored, and any other custom action is only logged.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            KwLog.logError(TAG, "action = " + action);
        }

        @Override
        public void onFastForward() {
            KwLog.logError(TAG, "onFastForward");
            // Moves 3000 ms forward from the current position, for example 60000 to 63000, with no
            // check against the song length here.
            ModMgr.getPlayControl().seek(ModMgr.getPlayControl().getCurrentPos() + 3 * 1000);
        }

        @Override
        public void onPause() {
            KwLog.logError(TAG, "onPause");
            handleAction(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }

        @Override
        public void onPlay() {
            // Publishes metadata for the current song before asking the player to play.
            if (mPreparedMedia == null) {
                onPrepare();
            }
            KwLog.logError(TAG, "开始播放");
            handleAction(KeyEvent.KEYCODE_MEDIA_PLAY);
        }

        @Override
        public void onPrepare() {
            KwLog.logError(TAG, "准备播放,ServiceConnected:" + MainService.isConnected());
            // With no current song it returns early and leaves mPreparedMedia as it was.
            if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                return;
            }
            mPreparedMedia = getMetadata();
            if (mSession != null && mPreparedMedia != null) {
                mSession.setMetadata(mPreparedMedia);
            }
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            // Removes only the first entry with a matching media id; if none matches, the list is
            // unchanged but is still pushed again.
            for (int i = 0; i < mPlaylist.size(); i++) {
                if (TextUtils.equals(mPlaylist.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    mPlaylist.remove(i);
                    break;
                }
            }
            if (mSession != null) {
                mSession.setQueue(mPlaylist);
            }
        }

        @Override
        public void onRewind() {
            KwLog.logError(TAG, "onRewind");
            // Moves 3000 ms back without clamping, so a position of 1000 asks the player to seek
            // to -2000.
            ModMgr.getPlayControl().seek(ModMgr.getPlayControl().getCurrentPos() - 3 * 1000);
        }

        @Override
        public void onSeekTo(long pos) {
            KwLog.logError(TAG, "onSeekTo:" + pos);
            // The position is narrowed to int before it is passed to the player.
            ModMgr.getPlayControl().seek((int) pos);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            KwLog.logError(TAG, "onRewind");
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                // The rating argument is not read; the current song is always rated with 1.
                MusicListUtils.rateMusic(music, 1);
            }
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            KwLog.logError(TAG, "onSetRepeatMode:" + repeatMode);
            if (mSession != null) {
                // Only the session's reported mode changes; the player is not told.
                mSession.setRepeatMode(repeatMode);
            }
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            KwLog.logError(TAG, "onSetShuffleMode:" + shuffleMode);
            if (mSession != null) {
                mSession.setShuffleMode(shuffleMode);
            }
        }

        @Override
        public void onSkipToNext() {
            // Clearing this and calling onPrepare after the broadcast republishes metadata from
            // whatever getNowPlayingMusic returns at that moment.
            mPreparedMedia = null;
            KwLog.logError(TAG, "下一首");
            handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
            onPrepare();
        }

        @Override
        public void onSkipToPrevious() {
            mPreparedMedia = null;
            KwLog.logError(TAG, "上一首");
            handleAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            onPrepare();
        }

        @Override
        public void onStop() {
            KwLog.logInfo(TAG, "onStop isActive:");
            // Stop is handled the same way as pause.
            handleAction(KeyEvent.KEYCODE_MEDIA_PAUSE);

        }
    }

    public void setQueue() {
        if (mSession == null) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent playContent = playerState.getCurrentPlayContent();
        // With no play content the queue is emptied and published, so controllers do not keep an
        // old list.
        if (playContent == null) {
            mPlaylist.clear();
            mSession.setQueue(mPlaylist);
            return;
        }
        switch (playContent.contentType) {
            // music
            case 1:
                mPlaylist.clear();
                for (Music music : ModMgr.getPlayControl().getNowPlayingList()) {
                    // Every item's duration comes from getMetadata(Music), which uses the current
                    // player's duration rather than that song's length.
                    mPlaylist.add(new MediaSessionCompat.QueueItem(getMetadata(music).getDescription(), getMetadata(music).getDescription().hashCode()));
                }
                break;
            // fm
            case 5:
                mPlaylist.clear();
                mPlaylist.add(new MediaSessionCompat.QueueItem(getMetadata().getDescription(), getMetadata().getDescription().hashCode()));
                break;
            // Any other content type keeps the previous list, which is still pushed again below.
            default:
                break;
        }
        mSession.setQueue(mPlaylist);
    }

    /**
     * Returns null only when there is no play content; if the song or station is missing, it
     * returns empty metadata.
     */
    public MediaMetadataCompat getMetadata() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent playContent = playerState.getCurrentPlayContent();
        if (playContent == null) {
            return null;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        switch (playContent.contentType) {
            // music
            case 1:
                Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                if (music == null) {
                    return builder.build();
                }
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + music.rid);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.album);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.artist);
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, music.name);
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.name);
                KwRequestBuilder requestBuilder;
                // Uses the default large artwork when the player state has no bitmap, and
                // otherwise loads the player's bitmap.
                if (playerState.getImageBitmap() == null) {
                    requestBuilder = requestManager.asBitmap();
                    requestBuilder.loadResource(R.drawable.music_default_big);
                } else {
                    requestBuilder = requestManager.asBitmap();
                    requestBuilder.loadBitmap(playerState.getImageBitmap());
                }
                // The art arrives in a callback that adds it to the same builder and republishes
                // it, but only if the song with this rid is still the current one, so art for a
                // song that was skipped is dropped.
                requestBuilder.into(new KwTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable KwTransition transition) {
                        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);
                        Music current = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (mSession != null && current != null && TextUtils.equals("" + current.rid, "" + music.rid)) {
                            mSession.setMetadata(builder.build());
                        }
                    }
                });
                // The duration comes from the player rather than from the song object.
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ModMgr.getPlayControl().getDuration());
                break;
            // fm
            case 5:
                FMContent fmContent = ModMgr.getFmPlayControl().getNowPlayingFm();
                if (fmContent == null) {
                    return builder.build();
                }
                // The station's getHz value is used as the media id, its name fills both album and
                // artist, and the current program name fills both genre and title.
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, fmContent.getHz());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, fmContent.getName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, fmContent.getName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, CarModMgr.getFmProgramMgr().getCurrentProgramName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, CarModMgr.getFmProgramMgr().getCurrentProgramName());
                break;
            default:
                break;
        }
        return builder.build();
    }

    /**
     * Unlike getMetadata(), this adds no artwork and returns empty metadata for a null song.
     */
    public MediaMetadataCompat getMetadata(Music music) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (music == null) {
            return builder.build();
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + music.rid);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.album);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.artist);
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, music.name);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.name);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ModMgr.getPlayControl().getDuration());
        return builder.build();
    }

    /**
     * Reports the controls that are allowed in each state. Only the playing state offers fast
     * forward and seek, the paused state offers no pause, and the default case, which covers
     * STATE_NONE and buffering, adds play/pause.
     */
    private long getAvailableActions(int playbackState) {
        switch (playbackState) {
            case PlaybackStateCompat.STATE_STOPPED:
                return PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
            case PlaybackStateCompat.STATE_PLAYING:
                return PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_FAST_FORWARD |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
            case PlaybackStateCompat.STATE_PAUSED:
                return PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
            default:
                return PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        }
    }
}
