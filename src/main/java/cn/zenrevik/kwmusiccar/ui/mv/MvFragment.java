/*
 * Plays a list of music videos full screen, with on-screen controls, quality choice, audio-focus
 * handling and a media-button broadcast receiver. onCreate builds the playlist from the "kwmusic"
 * argument, and onViewCreated wires the views and calls loadMusic for the entry at playlistIndex.
 * loadMusic may first look up a video for a song id; loadVideoRates then fetches the available
 * rates and passes the Video to videoLoadListener, which stops the player and calls playVideo, and
 * playVideo starts playback only once audio focus is granted. While the fragment is resumed, a
 * KwTimer ticks every 500 ms into updateProgress, which refreshes the seek bar, times, title and
 * quality label and hides the controls after 5 seconds without user action. Player callbacks move
 * to the next item on completion, retry once at LOW quality on error, and hide the loading tip
 * when rendering starts.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.ijkplayer.IMediaPlayer;

/**
 * Registers itself as the KwVideoPlayer's VideoListener in onViewCreated, so the player's
 * buffering, error, completion, info and prepared callbacks land in the methods at the end of this
 * class.
 */
public class MvFragment extends BaseKuwoFragment implements
        KwVideoPlayer.VideoListener {
    private static final String LOG_TAG = MvFragment.class.getSimpleName();
    /**
     * Filled once in onCreate and never changed afterwards; playlistIndex points into it, and
     * playNext and playPrevious wrap around its size.
     */
    public List<KwMusic> playlist = new ArrayList<>();
    private KwVideoPlayer videoPlayer = null;
    private KwMusic currentMusic = null;
    private Video currentVideo;
    /**
     * Starts at LOW; loadMusic overwrites it with its argument, setQuality changes it and asks the
     * player to switch, and updateProgress shows its label.
     */
    private MVAntistealing.Quality quality = MVAntistealing.Quality.LOW;
    private View rootView6;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View playControlLayout;
    private SeekBar progressBar;
    private KwTimer progressTimer = null;
    private MVPlaylistAdapter playlistAdapter = null;
    private View playlistLayout;
    private RecyclerView playlistView;
    /**
     * Is 0 for a single item, or the argument's position for a video list; onViewCreated leaves
     * the screen if it is out of range for the playlist.
     */
    private int playlistIndex;
    private TextView songNameText;
    private View tipLayout;
    private ProgressBar loadingProgress;
    private TextView tipText;
    /**
     * Type 1 shows the spinner for loading; type 2 hides the spinner, and only in this state does
     * tapping the tip reload the current item.
     */
    private int tipType = 1;
    /**
     * Set whenever pauseVideo actually pauses and cleared by startVideo; showPlaylist uses it to
     * show the adapter a PAUSE or PLAYING status.
     */
    private boolean pausedByUser = false;
    private AudioManager audioManager = null;
    /**
     * Starts true, so onVideoLoadStart shows the focus-busy message instead of the loading message
     * until focus has been granted once.
     */
    private boolean audioFocusLost = true;
    private TextView highQualityText;
    private TextView lowQualityText;
    private TextView bdQualityText;
    private View qualitySelectLayout;
    MvLogInfo logInfo = new MvLogInfo();
    /**
     * Stamped on clicks, playlist scrolls, playlist item taps and when controls are shown;
     * updateProgress hides the controls once more than 5000 ms have passed since this stamp.
     */
    private AtomicLong lastUserActionTime = new AtomicLong(System.currentTimeMillis());
    /**
     * Is -1 before updateProgress has sampled a position; startVideo seeks back to it when the
     * player restarts at 0, so after a reload at position 42000 ms playback continues from there.
     */
    private long lastPosition = -1;
    /**
     * Percent from 0 to 100 reported by onBufferingUpdate; it becomes the seek bar's secondary
     * progress as bufferPercent * duration / 100, so 50 with a 200000 ms video gives 100000.
     */
    private int bufferPercent = 0;
    /**
     * Lets onError reload at LOW quality only once; onInfo clears it as soon as rendering starts,
     * so each new successful start allows one more retry.
     */
    private boolean retriedLowQuality = false;
    private ImageView playPauseButton;
    /**
     * Null until the rate request succeeds, and showQualityMenu does nothing while it is null or
     * empty.
     */
    private List<String> qualityRates;
    private KwDataFetcher<String> rateFetcher;
    private Cancellable rateRequest;
    private Cancellable musicVideoRequest;
    /**
     * True while the user drags the seek bar; updateProgress leaves the progress and time texts
     * alone then, so the timer does not pull the thumb away from the finger.
     */
    private boolean seeking;

    /**
     * Gets the load chain's results from loadMusic and loadVideoRates and turns them into tips or
     * playback.
     */
    private OnVideoLoadListener videoLoadListener = new OnVideoLoadListener() {
        @Override
        public void onVideoLoaded(Video video) {
            currentVideo = video;
            // Stops the previous source first; playback only begins when the boot flag is set,
            // otherwise the video stays loaded in currentVideo until onResume plays it.
            videoPlayer.stop();
            if (KwApp.getBootFlag()) {
                playVideo(currentVideo);
            }
        }

        @Override
        public void onVideoLoadStart(KwMusic music) {
            // If focus is currently lost, shows the busy message without a spinner instead of a
            // loading tip, since playback could not start anyway.
            if (!audioFocusLost) {
                showTip(KwApp.getApp().getString(R.string.alert_loading), 1);
            } else {
                showTip(KwApp.getApp().getString(R.string.req_audio_focus_busy), 2);
            }
        }

        @Override
        public void onVideoLoadFailed(KwMusic music) {
            // Type 2 makes the tip tappable, and a tap reloads the current item through the click
            // listener.
            showTip("加载失败", 2);
        }
    };
    /**
     * Shared by every clickable view in the layout; it stamps lastUserActionTime first, so any tap
     * restarts the 5-second auto-hide countdown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lastUserActionTime.set(System.currentTimeMillis());
            switch (view.getId()) {
                case R.id.layout_tip:
                    if (tipType == 2) {
                        recordPlayLog(null, true);
                        // force is true so isSameMedia cannot skip the reload, and the retry keeps
                        // the current quality.
                        loadMusic(currentMusic, quality, true);
                    }
                    break;
                case R.id.layout_play_control:
                case R.id.layout_title_bar:
                    // Taps on the control bars only close the quality menu and never toggle the
                    // controls, so the bars stay usable.
                    if (qualityMenuVisible) {
                        hideQualityMenu();
                    }
                    break;
                case R.id.rootview:
                case R.id.videoview:
                    if (qualityMenuVisible) {
                        hideQualityMenu();
                    } else {
                        // A tap on the video or the background closes an open quality menu first;
                        // only when no menu is open does it flip the controls' visibility.
                        setControlsVisible(!controlsVisible);
                    }
                    break;
                case R.id.layout_playlist:
                    hidePlaylist();
                    break;
                case R.id.iv_back:
                case R.id.iv_back_2:
                    goBack();
                    break;
                case R.id.iv_play_pre:
                    // An error status (2) is kept as it is, and any other status becomes a user
                    // switch (1) before moving to another item.
                    logInfo.playStatus = (logInfo.playStatus == 2) ? logInfo.playStatus : 1;
                    playPrevious();
                    break;
                case R.id.iv_play_pause:
                    // Pausing goes straight to pauseVideo, while starting goes through
                    // togglePlayback so that audio focus is requested first.
                    if (videoPlayer.isPlaying()) {
                        pauseVideo();
                    } else {
                        togglePlayback();
                    }
                    break;
                case R.id.iv_play_next:
                    logInfo.playStatus = (logInfo.playStatus == 2) ? logInfo.playStatus : 1;
                    playNext(true);
                    break;
                case R.id.iv_play_list:
                    showPlaylist();
                    break;
                case R.id.tv_quality:
                    showQualityMenu();
                    break;
                case R.id.tv_high_quaity:
                    // Each quality entry calls setQuality, which does nothing when that quality is
                    // already selected, and then closes the menu.
                    setQuality(MVAntistealing.Quality.HIGH);
                    hideQualityMenu();
                    break;
                case R.id.tv_low_quaity:
                    setQuality(MVAntistealing.Quality.LOW);
                    hideQualityMenu();
                    break;
                case R.id.tv_bd_quaity:
                    setQuality(MVAntistealing.Quality.BD);
                    hideQualityMenu();
                    break;
            }
        }
    };

    /**
     * Shows only the formats listed in qualityRates and highlights the current one; for rates
     * "MP4|MP4UL" the low and high entries are visible, the BD entry is gone, and the entry
     * matching quality.getFormat() gets text_color while the others get text_color_down.
     */
    private void showQualityMenu() {
        if (this.qualityRates == null || this.qualityRates.isEmpty()) {
            return;
        }
        for (int i = 0; i < qualityRates.size(); i++) {
            // "MP4" maps to the low entry, "MP4UL" to the high entry and "MP4BD" to the BD entry,
            // matching the Quality values chosen in the click listener.
            if (qualityRates.contains("MP4")) {
                lowQualityText.setVisibility(View.VISIBLE);
            } else {
                lowQualityText.setVisibility(View.GONE);
            }
            if (qualityRates.contains("MP4UL")) {
                highQualityText.setVisibility(View.VISIBLE);
            } else {
                highQualityText.setVisibility(View.GONE);

            }
            if (qualityRates.contains("MP4BD")) {
                bdQualityText.setVisibility(View.VISIBLE);
            } else {
                bdQualityText.setVisibility(View.GONE);
            }
            if (quality.getFormat().equals("MP4")) {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color), lowQualityText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color_down), highQualityText, bdQualityText);
            } else if (quality.getFormat().equals("MP4UL")) {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color), highQualityText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color_down), bdQualityText, lowQualityText);
            } else if (quality.getFormat().equals("MP4BD")) {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color), bdQualityText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color_down), highQualityText, lowQualityText);
            }
        }
        // The click handlers and the back key check this flag so that the open menu is closed
        // before anything else.
        qualityMenuVisible = true;
        qualitySelectLayout.setVisibility(View.VISIBLE);
    }

    private boolean qualityMenuVisible = false;

    /**
     * Any kind of focus loss pauses the video through pauseOnFocusLoss, which also marks the pause
     * as a focus pause; any kind of gain resumes only a video that was paused in that way.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            KwLog.logInfo(LOG_TAG, "focusChange:" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                pauseOnFocusLoss();
                KwCarPlay.notifyFocusState(App.getInstance(), 1, true);
                audioFocusLost = true;
                // Only a permanent loss abandons the request; after a transient loss the listener
                // stays registered so that the later gain is delivered here.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    abandonAudioFocus();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                {
                    // resumeAfterFocusGain restarts only when the earlier pause came from a focus
                    // loss, so a video the user paused stays paused.
                    resumeAfterFocusGain();

                    KwCarPlay.notifyFocusState(App.getInstance(), 2, true);
                    audioFocusLost = false;
                }
            }
        }
    };
    /**
     * Set by pauseOnFocusLoss and cleared by resumeAfterFocusGain or clearFocusPause; it tells a
     * focus-driven pause apart from a user pause.
     */
    private boolean pausedByFocusLoss = false;
    private boolean controlsVisible = true;
    private TextView qualityText;
    private PlayControlObserver playControlObserver;

    /**
     * The progress timer is created once here; onResume starts it and onPause and onDestroyView
     * stop it, and every tick runs updateProgress.
     */
    public MvFragment() {
        setContentLayoutRes(R.layout.fragment_mv);
        progressTimer = new KwTimer(new KwTimer.Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                updateProgress();
            }
        });
    }

    /**
     * Handles the app's MEDIA_BUTTON broadcast, but only when it is flagged as a hardware button
     * or carries an enabled key; before the boot flag is set, every command is ignored.
     */
    private class KwMediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(LOG_TAG, "action:" + action);
            if (action == null) {
                return;
            }
            if (action.equals("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")) {
                if (//线控
                        intent.getBooleanExtra("Hardware_MediaButton", false) ||
                                //第三方
                                KwApp.isEnabled(intent.getStringExtra("kuwo_key"))) {
                    /**
                     * 开机前 屏蔽线控按键
                     */
                    if (!KwApp.getBootFlag()) {
                        return;
                    }
                    // MEDIA_PLAY goes through togglePlayback so that focus is requested, and
                    // MEDIA_MUTE does nothing here.
                    String command = intent.getStringExtra("EXTRA");
                    if ("MEDIA_PRE".equals(command)) {
                        playPrevious();
                    } else if ("MEDIA_NEXT".equals(command)) {
                        playNext(true);
                    } else if ("MEDIA_PLAY".equals(command)) {
                        togglePlayback();
                    } else if ("MEDIA_PAUSE".equals(command)) {
                        pauseVideo();
                    } else if ("MEDIA_MUTE".equals(command)) {

                    } else if ("MEDIA_PLAY_PAUSE".equals(command)) {
                        if (videoPlayer.isPlaying()) {
                            // This pauses the player directly rather than through pauseVideo, so
                            // pausedByUser is unchanged and the button icon only changes on the
                            // next updateProgress tick.
                            videoPlayer.pause();
                        } else {
                            togglePlayback();
                        }
                    }
                }
            }
        }
    }

    private KwMediaReceiver mediaReceiver = new KwMediaReceiver();

    /**
     * Called from onCreate, and unregistered in onDestroy on the same context.
     */
    private void registerMediaReceiver(Context context) {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        context.registerReceiver(mediaReceiver, intentFilter);
    }

    /**
     * Clears the field after unregistering, so a second call does nothing instead of unregistering
     * again.
     */
    private void unregisterMediaReceiver(Context context) {
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
    }

    /**
     * A type-3 argument becomes one type-2 KwMusic for each contained Video, starting at the
     * argument's position, so three videos with position 1 give a three-item list at index 1; any
     * other type becomes a one-item list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistIndex = 0;
        Serializable pamars = getArguments().getSerializable("kwmusic");
        if (pamars == null) {
            goBack();
        }
        KwMusic cmd = (KwMusic) pamars;
        if (cmd.getType() == 3) {
            List<Video> videos = cmd.getVideos();
            if (!videos.isEmpty()) {
                for (Video video : videos) {
                    KwMusic music = new KwMusic();
                    music.setType(2);
                    music.setVideo(video);
                    playlist.add(music);
                }
            }
            playlistIndex = cmd.getPos();
        } else {
            playlist.add(cmd);
        }
        // The audio manager is fetched here because tryRequestAudioFocus and abandonAudioFocus
        // both depend on it.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        registerMediaReceiver(getContext());
        // When music playback starts elsewhere in the app, the video is paused as if focus were
        // lost, which sets pausedByFocusLoss so that a later focus gain can resume it.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver = new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_Play(Music music) {
                pauseOnFocusLoss();
                LogMgr.logError(LOG_TAG, "音乐开始播放");
            }
        });
    }

    /**
     * Cancels any rate or video request still in flight; their callbacks also check
     * isContextAvailable before touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMediaReceiver(getContext());

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        if (rateFetcher != null) {
            rateFetcher.cancel();
        }
        if (musicVideoRequest != null) {
            musicVideoRequest.cancel();
        }
        if (rateRequest != null) {
            rateRequest.cancel();
        }
        KwCarPlay.notifyVideoState(getContext(), 1, currentMusic);
    }

    /**
     * Reads the start item before any view setup; if playlistIndex is out of range, the exception
     * sends the user back and nothing else is wired.
     */
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ImmerseStatusBarUtils.setImmerseMargin(root.findViewById(R.id.immerse_margin_view), getRootView());
        KwMusic music = null;
        try {
            music = playlist.get(playlistIndex);
        } catch (Exception e) {
            goBack();
            return;
        }
        rootView6 = root.findViewById(R.id.rootview);
        rootView6.setOnClickListener(clickListener);
        currentTimeText = (TextView) root.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) root.findViewById(R.id.tv_total_time);
        playControlLayout = root.findViewById(R.id.layout_play_control);
        playlistLayout = root.findViewById(R.id.layout_playlist);
        playlistLayout.setOnClickListener(clickListener);
        playlistView = (RecyclerView) root.findViewById(R.id.rv_playlist);
        playlistView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playlistView.addItemDecoration(new SpaceItemDecoration(0, 2));
        // The scroll callback only stamps lastUserActionTime, so browsing the playlist keeps the
        // controls from auto-hiding.
        playlistView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastUserActionTime.set(System.currentTimeMillis());
            }
        });
        playlistAdapter = new MVPlaylistAdapter(getContext());
        // Tapping an item other than the current one records the switch and force-loads it at LOW
        // quality; tapping the current item only closes the list.
        playlistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KwMusic music = ((MVPlaylistAdapter) adapter).getItem(position);
                if (currentMusic != null && !currentMusic.equalsEx(music)) {
                    playlistIndex = position;
                    logInfo.playStatus = (logInfo.playStatus == 2) ? logInfo.playStatus : 1;
                    recordPlayLog(null, true);
                    loadMusic(music, MVAntistealing.Quality.LOW, true);
                }
                lastUserActionTime.set(System.currentTimeMillis());
                hidePlaylist();
            }
        });

        playlistAdapter.setData(playlist);
        playlistView.setAdapter(playlistAdapter);
        songNameText = (TextView) root.findViewById(R.id.tv_song_name);
        videoPlayer = (KwVideoPlayer) root.findViewById(R.id.videoview);
        videoPlayer.setVideoListener(this);

        videoPlayer.setOnClickListener(clickListener);

        tipLayout = root.findViewById(R.id.layout_tip);
        loadingProgress = (ProgressBar) root.findViewById(R.id.pb_loading);
        tipText = (TextView) root.findViewById(R.id.tv_tip);
        playPauseButton = (ImageView) root.findViewById(R.id.iv_play_pause);
        playPauseButton.setOnClickListener(clickListener);
        qualitySelectLayout = root.findViewById(R.id.layout_quality_select);
        root.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_back_2).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_play_pre).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_play_next).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_play_list).setOnClickListener(clickListener);
        root.findViewById(R.id.layout_play_control).setOnClickListener(clickListener);
        root.findViewById(R.id.layout_title_bar).setOnClickListener(clickListener);
        highQualityText = (TextView) root.findViewById(R.id.tv_high_quaity);
        highQualityText.setOnClickListener(clickListener);
        lowQualityText = (TextView) root.findViewById(R.id.tv_low_quaity);
        lowQualityText.setOnClickListener(clickListener);
        bdQualityText = (TextView) root.findViewById(R.id.tv_bd_quaity);
        bdQualityText.setOnClickListener(clickListener);
        progressBar = (SeekBar) root.findViewById(R.id.seekbar_play_progress);
        progressBar.setProgressDrawable(SkinMgr.getInstance().getDrawable(R.drawable.player_seekbar_style));
        progressBar.setThumb(SkinMgr.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        tipLayout.setOnClickListener(clickListener);
        qualityText = (TextView) root.findViewById(R.id.tv_quality);
        qualityText.setOnClickListener(clickListener);

        // The seek bar's max is the duration in milliseconds, so the progress at release is passed
        // to seekTo as a position; seeking pauses timer updates to the bar while the thumb is
        // dragged.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                if (videoPlayer == null) {
                    return;
                }
                videoPlayer.seekTo(seekBar.getProgress());
            }
        });

        // force is false here, so the load is skipped if isSameMedia reports the same item and
        // quality already loaded with a known duration.
        loadMusic(music, MVAntistealing.Quality.LOW, false);

        // Runs after loadMusic has set currentMusic, which updateProgress needs for the title
        // text.
        updateProgress();
        KwCarPlay.notifyVideoState(getContext(), 0, music);
    }

    /**
     * Starts the 500 ms progress timer; a video that was already loaded is set and started again
     * through playVideo, otherwise playback resumes only if it was running when the fragment
     * paused and focus is granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        KwLog.logInfo(LOG_TAG, " onResume ");
        progressTimer.start(500);
        if (currentVideo != null) {
            playVideo(currentVideo);
        } else {
            if (tryRequestAudioFocus()) {
                if (!videoPlayer.isPlaying() && resumeOnResume) {
                    resumeOnResume = false;
                    startVideo();
                }
            } else {
                KwToastUtil.show("获取音频焦点失败");
            }
        }
    }

    /**
     * Set by onPause when the video was playing, and consumed once by onResume.
     */
    private boolean resumeOnResume;

    public void clearFocusPause() {
        pausedByFocusLoss = false;
    }

    /**
     * Starts the video again only if it is stopped and the pause came from a focus loss, and only
     * after the boot flag is set; the flag is cleared even if the boot check then skips the start.
     */
    private void resumeAfterFocusGain() {
        if (videoPlayer != null && !videoPlayer.isPlaying() && pausedByFocusLoss) {
            clearFocusPause();
            if (KwApp.getBootFlag()) {
                startVideo();
            }
        }
    }

    /**
     * Back first closes the quality menu, then the playlist, consuming the key each time; only
     * when neither is open is the play log recorded and the key passed on.
     */
    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qualityMenuVisible) {
                hideQualityMenu();
                return true;
            }

            if (isPlaylistVisible()) {
                hidePlaylist();
                return true;
            }
            recordPlayLog(null, true);
        }
        return super.dispatchKeyEvent(keyCode, event);
    }

    private boolean isPlaylistVisible() {
        return playlistLayout != null && playlistLayout.getVisibility() == View.VISIBLE;
    }

    private void hideQualityMenu() {
        qualityMenuVisible = false;
        qualitySelectLayout.setVisibility(View.GONE);
    }

    /**
     * Stops the timer, releases the player and abandons focus along with the view, since the
     * player belongs to this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KwLog.logInfo(LOG_TAG, "onDestroyView");
        progressTimer.stop();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        abandonAudioFocus();
    }

    @Override
    public void onSurfaceCreated() {
    }


    /**
     * On a grant it announces the focus state, activates the media session and clears
     * audioFocusLost; a refusal returns false without touching the flag, and an exception marks
     * focus as lost and shows a toast.
     */
    private boolean tryRequestAudioFocus() {
        KwLog.logInfo(LOG_TAG, "requestAudioFocus");
        try {
            int audioFocusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                KwCarPlay.notifyFocusState(App.getInstance(), 2, true);
                if (KwMediaSessionService.getInstance() != null) {
                    KwMediaSessionService.getInstance().setActive(true);
                }
                audioFocusLost = false;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            audioFocusLost = true;
            KwToastUtil.show("获取音频焦点失败");
            return false;
        }
    }

    /**
     * Requests the rate list for currentMusic's video; if that item has no video, no request is
     * made and no tip changes.
     */
    private void loadVideoRates() {
        KwLog.logInfo(LOG_TAG, "loadMv requestQuality:" + currentMusic.getType() + "quality" + quality.getFormat());
        Video video = currentMusic.getVideo();
        if (video != null) {
            rateRequest = KwVideoApi.fetchVideoRateInfo(video.getId(), new KwVideoListener<String>() {
                @Override
                public void onFetched(int responsecode, String msg, final String data) {
                    // The result is dropped if the fragment is no longer attached, since the
                    // listener and views would be stale.
                    if (!isContextAvailable()) return;
                    if (responsecode == 0) {
                        // The response is a "|"-separated list, so "MP4|MP4BD" becomes two entries
                        // that showQualityMenu tests against.
                        MvFragment.this.qualityRates = Arrays.asList(data.split("\\|"));

                        updateProgress();
                        videoLoadListener.onVideoLoaded(video);
                    } else {
                        KwToastUtil.show("请求视频码率失败");
                        videoLoadListener.onVideoLoadFailed(currentMusic);
                    }
                }
            });
        }
    }

    /**
     * Remembers whether the video was playing so onResume can restart it, then pauses; pauseVideo
     * does nothing if it was already paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        KwLog.logInfo(LOG_TAG, "onPause");
        progressTimer.stop();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            resumeOnResume = true;
        }
        pauseVideo();
    }

    /**
     * Sets the source on the player, then starts it through togglePlayback so that audio focus is
     * requested before playback.
     */
    private void playVideo(Video video) {
        videoPlayer.setVideo(video);
        videoPlayer.requestFocus();
        togglePlayback();
    }

    private void abandonAudioFocus() {
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            // The listener is kept, so focus can be requested again after it was abandoned.
            if (KwMediaSessionService.getInstance() != null) {
                KwMediaSessionService.getInstance().setActive(false);
            }
        }
    }

    /**
     * Showing the controls stamps the time, so the 5-second auto-hide counts from now; hiding them
     * also closes the playlist and the quality menu.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            lastUserActionTime.set(System.currentTimeMillis());
        } else {
            hidePlaylist();
            hideQualityMenu();
        }
        controlsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (playControlLayout != null) {
            playControlLayout.setVisibility(visibility);
        }
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Scrolls to the playing item before showing the list, and passes the adapter a status based
     * on pausedByUser.
     */
    private void showPlaylist() {
        playlistView.scrollToPosition(playlistIndex);
        playlistLayout.setVisibility(View.VISIBLE);
        if (playlistAdapter != null) {
            playlistAdapter.setPlayStatus(pausedByUser ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING);
        }
    }

    /**
     * The type is stored in tipType, which decides whether a tap on the tip reloads the item.
     */
    private void showTip(String text, int type) {
        tipType = type;
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(text);
        if (type == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the player is playing; otherwise it pauses, marks the pause as a user
     * pause, switches the button to the play icon and refreshes the playlist rows.
     */
    private void pauseVideo() {
        KwLog.logInfo(LOG_TAG, "videoPause isPlaying:" + videoPlayer.isPlaying());

        if (videoPlayer.isPlaying()) {
            pausedByUser = true;
            videoPlayer.pause();
            playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_play));
            playlistAdapter.notifyDataSetChanged();
            KwCarPlay.notifyVideoState(getContext(), 3, currentMusic);
        }
    }

    /**
     * Pauses the app's music player if it is playing or buffering, so that the two do not play at
     * once, then starts the video and switches to the pause icon.
     */
    private void startVideo() {
        KwLog.logInfo(LOG_TAG, "videoStart isPlaying:" + videoPlayer.isPlaying());
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            ModMgr.getPlayControl().pause();
        }
        pausedByUser = false;
        videoPlayer.start();
        KwCarPlay.notifyVideoState(getContext(), 2, currentMusic);

        // After a reload the player starts at 0, so if lastPosition is 42000 the video seeks to
        // 42000; -1 (never sampled) and 0 are left alone.
        if (videoPlayer.getCurrentPosition() == 0 && (lastPosition != 0 && lastPosition != -1)) {
            videoPlayer.seekTo(lastPosition);
        }
        playlistAdapter.notifyDataSetChanged();
        playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_pause));
    }

    /**
     * Starts the video when focus is granted; otherwise it pauses and shows the focus-failure
     * toast.
     */
    private void togglePlayback() {
        if (tryRequestAudioFocus()) {
            startVideo();
        } else {
            pauseVideo();
            KwToastUtil.show(getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Selecting the quality that is already active does nothing; otherwise the switch is logged
     * and the player is asked to change quality.
     */
    private void setQuality(MVAntistealing.Quality quality) {
        if (quality != this.quality) {
            this.quality = quality;
            recordPlayLog(null, true);
            videoPlayer.changeQuality(this.quality);
        }
    }

    /**
     * Records the play log before leaving, and depends on getView() being available for the
     * navigation controller.
     */
    private void goBack() {
        recordPlayLog(null, true);
        Navigation.findNavController(getView()).navigateUp();
    }

    private void hidePlaylist() {
        playlistLayout.setVisibility(View.GONE);
    }

    private void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Requires a positive duration, so an item counts as the same only when media is actually
     * loaded; the same item at LOW and then HIGH gives false.
     */
    private boolean isSameMedia(KwMusic music, MVAntistealing.Quality quality) {
        long duration = videoPlayer.getDuration();
        return (currentMusic != null && this.quality != null && duration > 0
                && currentMusic.equalsEx(music) && this.quality.equals(quality));
    }

    /**
     * Takes a clone of the current item's Music into logInfo and returns early when there is none;
     * exceptions are printed rather than thrown.
     */
    private void recordPlayLog(String e, boolean by) {
        if (currentMusic != null && currentMusic.getMusic() != null) {
            logInfo.music = currentMusic.getMusic().clone();
        }
        try {
            if (logInfo == null || logInfo.music == null) {
                return;
            }
            if (logInfo.playStatus != 2) {
                PlayLog.Result result = PlayLog.Result.End;
                if (by) {
                    result = PlayLog.Result.User;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Wraps around the end, so with three items index 2 moves to 0; byUser is false only for
     * automatic moves from onCompletion.
     */
    private void playNext(boolean byUser) {
        KwLog.logInfo(LOG_TAG, " playNext");
        playlistIndex = (++playlistIndex) % playlist.size();
        KwMusic music = playlist.get(playlistIndex);
        recordPlayLog(null, byUser);
        loadMusic(music, quality, true);
    }

    private void playPrevious() {
        KwLog.logInfo(LOG_TAG, " playPre");
        // Adding size-1 before the modulo keeps the index from going negative: with three items,
        // index 0 becomes (0+2)%3 = 2 and index 1 becomes 0.
        playlistIndex = (playlistIndex += (playlist.size() - 1)) % playlist.size();
        KwMusic music = playlist.get(playlistIndex);
        recordPlayLog(null, true);
        loadMusic(music, quality, true);
    }

    /**
     * Runs on every 500 ms timer tick as well as after rate loading and view creation; it samples
     * the position into lastPosition, syncs the button icon with the player's state, and refreshes
     * the title and the playing row.
     */
    private void updateProgress() {
        if (videoPlayer != null) {
            lastPosition = videoPlayer.getCurrentPosition();
            //加个判断，看是否正在播放，如果没播放，图标是播放状态
            if (videoPlayer.isPlaying()) {
                playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_pause));
            } else {
                playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_play));
            }
            long duration = videoPlayer.getDuration();
            long position = videoPlayer.getCurrentPosition();
            // Duration and position are in milliseconds and cast to int for the SeekBar, so the
            // bar's units match the value passed to seekTo.
            progressBar.setMax((int) duration);
            progressBar.setSecondaryProgress((int) (bufferPercent * duration / 100));
            songNameText.setText(currentMusic.getName() + "-" +
                    currentMusic.getArtist());
            playlistAdapter.setPlayingIndex(playlistIndex);
            if (!seeking) {
                progressBar.setMax((int) duration);
                progressBar.setProgress((int) position);
                progressBar.setSecondaryProgress((int) (bufferPercent * duration / 100));
                // For position 125000 ms this gives 2 minutes and 5 seconds, shown as "02:05";
                // minutes are not capped at 59.
                long currentSeconds = (position / 1000) % 60;
                long currentMinutes = position / (60 * 1000);
                long totalSeconds = (duration / 1000) % 60;
                long totalMinutes = duration / (60 * 1000);

                String currentTime = String.format(Locale.getDefault(), "%02d:%02d", currentMinutes, currentSeconds);
                String totalTime = String.format(Locale.getDefault(), "%02d:%02d", totalMinutes, totalSeconds);

                currentTimeText.setText(currentTime);
                totalTimeText.setText(totalTime);
            }
            getContext();
        }
        // The label follows the quality field, so it changes right after setQuality or loadMusic.
        switch (quality) {
            case LOW:
                qualityText.setText("标清");
                break;
            case HIGH:
                qualityText.setText("超清");
                break;
            case BD:
                qualityText.setText("蓝光");
                break;
        }
        // Hides the controls, along with the playlist and quality menu, once 5 seconds pass
        // without a stamped user action.
        if (System.currentTimeMillis() - lastUserActionTime.get() > 5000) {
            setControlsVisible(false);
        }
        qualityText.setEnabled(true);
    }

    /**
     * Only stores the percent; the seek bar shows it on the next updateProgress tick.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    /**
     * Marks the play status as an error; the first failure reloads the current item at LOW
     * quality, and a second failure before rendering starts shows a tappable error tip.
     */
    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        logInfo.playStatus = 2;
        KwCarPlay.notifyVideoState(getContext(), 5, currentMusic);
        if (retriedLowQuality) {
            showTip("播放错误", 2);
        } else {
            retriedLowQuality = true;
            loadMusic(currentMusic, MVAntistealing.Quality.LOW, true);
        }
    }

    /**
     * Marks the play status as completed and moves to the next item automatically, wrapping to the
     * first after the last.
     */
    @Override
    public void onCompletion() {
        KwCarPlay.notifyVideoState(getContext(), 4, currentMusic);
        logInfo.playStatus = 0;
        playNext(false);
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        // 3: 视频开始渲染
        if (what == 3) {
            // Clearing the retry flag here means each successfully started video gets one more LOW
            // quality retry.
            retriedLowQuality = false;
            hideTip();
        }
    }

    /**
     * Checks the boot flag 500 ms after preparation and pauses if it is still not set, so a video
     * prepared too early does not keep playing.
     */
    @Override
    public void onPrepared() {
        KwLog.logInfo(LOG_TAG, String.format(" onPrepared isPlaying:%s",
                videoPlayer == null ? "" : Boolean.valueOf(videoPlayer.isPlaying())));
        MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {
            @Override
            public void call() {
                if (!KwApp.getBootFlag()) {
                    pauseVideo();
                }
            }
        });
    }

    /**
     * Stores the item and quality before any async work, because the fetch callbacks read
     * currentMusic and loadVideoRates reads quality; it shows a loading or busy tip and stops the
     * player first.
     */
    public void loadMusic(final KwMusic music, MVAntistealing.Quality quality, boolean force) {
        if (isSameMedia(music, quality) && !force) {
            return;
        }
        this.quality = quality;
        this.currentMusic = music;
        videoLoadListener.onVideoLoadStart(music);
        videoPlayer.stop();
        KwLog.logInfo(LOG_TAG, "loadMv currentKwMusic:" + currentMusic.getType() + "quality" + quality.getFormat());
        // Type 1 items carry a song whose rid is used to look up videos, and the first result
        // becomes the item's video; all other types already hold their Video and go straight to
        // the rate request.
        if (music.getType() == 1) {
            musicVideoRequest = KwVideoApi.fetchVideoByMusicId(music.getMusic().rid, new KwVideoListener<List<Video>>() {
                @Override
                public void onFetched(int code, String msg, List<Video> data) {
                    if (!isContextAvailable()) return;
                    // A non-zero code, a null list or an empty list all count as failure and show
                    // the tappable failure tip.
                    if (code == 0 && data != null && data.size() > 0) {
                        currentMusic.setVideo(data.get(0));
                        loadVideoRates();
                    } else {
                        KwToastUtil.show("请求歌曲视频失败");
                        videoLoadListener.onVideoLoadFailed(currentMusic);
                    }
                }
            });
        } else {
            loadVideoRates();
        }
    }

    /**
     * Only a playing video is paused; the flag then lets resumeAfterFocusGain restart it when
     * focus comes back.
     */
    public void pauseOnFocusLoss() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pauseVideo();
            hideTip();
            pausedByFocusLoss = true;
        }
    }

    /**
     * Holds the status used by recordPlayLog and the click handlers, together with a Music
     * snapshot; -1 means no status has been set yet.
     */
    static class MvLogInfo {
        // 0: 播放完成, 1: 用户切换, 2: 播放错误
        int playStatus = -1;

        Music music;
    }

    /**
     * Implemented only by videoLoadListener: start is reported by loadMusic, and success or
     * failure by the fetch callbacks.
     */
    public interface OnVideoLoadListener {
        void onVideoLoadStart(KwMusic music);

        void onVideoLoaded(Video video);

        void onVideoLoadFailed(KwMusic music);
    }
}
