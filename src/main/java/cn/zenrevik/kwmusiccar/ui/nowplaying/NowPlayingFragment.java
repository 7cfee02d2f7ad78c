/*
 * Renders the screen for the track that is playing: title, artist, a cover that can spin, a
 * blurred and tinted backdrop, lyrics, a progress bar, transport buttons and a slide-in playlist.
 * onViewCreated binds the views, draws the current state from the play control, and then attaches
 * the message observers and PlayerStateManager listeners. onDestroyView detaches the same set.
 * Player events reach the small update methods through those observers, and each update method
 * reads fresh state from ModMgr.getPlayControl() instead of keeping its own copy. All clicks go
 * through onClick, and most actions must pass a shared click throttle before they call the player
 * or navigate.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.KwTransition;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.TencentAudioAdMgr;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.DownloadMgrObserver;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：显示正在播放页面
 */
public class NowPlayingFragment extends BaseKuwoFragment implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * The view fields are bound in onViewCreated and initControls and are null before that. Most
     * update methods dereference them without a check, so they may only run after binding.
     */
    private TextView backButton;
    private ImageView blurBackgroundView;
    private View maskView;
    private ImageView coverView;
    private ImageView vinylCoverView;
    private View vinylCoverLayout;
    private View coverLayout;
    private ImageView currentCoverView;
    private TextView songNameText;
    private TextView artistNameText;
    private View artistLayout;
    private TextView artistMoreText;
    private View qualityLayout;
    private View effectLayout;
    private View lowerPlayLayout;
    private TextView effectText;
    private TextView qualityText;
    private DrawLyricView lyricView;

    /**
     * 播放列表相关成员变量
     */
    private TextView playlistSwitcher;

    /**
     * 播放列表页面所在的View
     */
    private View playingListView;

    /**
     * 表示关闭播放列表的View
     */
    private View playlistCloseView;

    /**
     * 播放列表的适配器
     */
    private NowPlayingAdapter playlistAdapter;


    private TextView prevButton;
    private ImageView playPauseButton;
    private TextView nextButton;
    private TextView likeButton;
    private TextView modeButton;
    private TextView downloadButton;
    private TextView mvButton;
    /**
     * initControls fixes the range at 0..1000, so the bar holds thousandths of the duration rather
     * than milliseconds.
     */
    private KwRangeSeekBar progressSeekBar;
    private View tryListeningLayout;
    private TextView progressText;
    private TextView durationText;
    private LoadView loadView;
    /**
     * Taken from the loading view's drawable only when that drawable is an AnimationDrawable.
     * Otherwise it stays null, and buffering shows the loading view without animating it.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Holds the last state passed to setLoadingVisible, so repeated calls with the same value are
     * ignored.
     */
    private boolean isBuffering;

    private RecyclerView playlistRecycler;
    private View adLabel;            // 广告提示框：显示广告时才显示

    /**
     * The blur bitmap now on screen. Utils.recycleBitmap is given this bitmap when the next blur
     * replaces it, and again in onDestroyView.
     */
    private Bitmap previousBlurBitmap;
    /**
     * 专辑封面的旋转动画
     */
    private ValueAnimator rotateAnimator;

    /**
     * Path of the last cover requested by loadCover. The RealPlay callback starts rotation only
     * when a file exists at this path.
     */
    private String coverPath;
    /**
     * Built on the first loadCover call and reused for every later cover request.
     */
    private KwRequestOptions coverRequestOptions;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, updateProgress
     * leaves the time text and thumb alone, so playback ticks do not overwrite the drag.
     */
    private boolean isSeeking;

    /**
     * Static, so the tint from the last cover carries over into any newly created view.
     * onViewCreated applies it to the mask when it is non-zero, before the new cover has been
     * decoded.
     */
    private static int sBackgroundColor;

    /**
     * These skin colours are read once, when the fragment object is constructed. They give the
     * mode and MV buttons their enabled and disabled looks.
     */
    private int lyricIconColor = SkinMgr.getInstance().getColor(R.color.lyric_icon_color);
    private int disableIconColor = SkinMgr.getInstance().getColor(R.color.disable_icon_color);
    /**
     * The newest blur output. It is recycled at the start of the next applyBlurBackground call,
     * before a new blur is made.
     */
    private Bitmap blurredBitmap = null;


    /**
     * When the list content changes, the button states are recomputed for the current track and
     * the adapter is handed the play control's list again.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String tag, List<Music> nowMusiclist, List<Music> newMusiclist) {
            Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            updateMusicInfo(curMusic);
            if (playlistAdapter != null) {
                MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
                playlistAdapter.setMusicList(nowPlayingList);
            }
        }
    };
    /**
     * Forwards the status and path of the head picture to onLyricHeadPic.
     */
    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, String bitmaps) {
            onLyricHeadPic(status, bitmaps);
        }

    };
    /**
     * Each callback refreshes only the parts of the screen its event affects. None of them can run
     * before the views are bound, because they are attached at the end of onViewCreated.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        // The buffering callbacks do nothing here. The loading indicator follows PlayerState
        // changes through onPlayerStateChanged instead.
        @Override
        public void IPlayControlObserver_WaitForBuffering() {
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
        }

        @Override
        public void IPlayControlObserver_Pause() {
            updatePlayPauseIcon();
            pauseRotation();
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            updatePlayPauseIcon();
            startRotation();
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }

        }

        // A failed play also refreshes progress, so the bar and the time texts show where playback
        // ended.
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            updateProgress();
            updatePlayPauseIcon();
            pauseRotation();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isStop) {
            updatePlayPauseIcon();
            pauseRotation();
        }

        // Each progress tick re-checks ad visibility. This is how the seek bar and the prev/next
        // buttons come back once the ad's skip threshold is passed.
        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {
            updateAdVisibility();
        }

        // ReadyPlay first picks the cover view for the new track's type, so the later updates and
        // rotation target the right view. It then refreshes the texts, buttons and lyric view. It
        // does not start rotation; RealPlay does that.
        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            updateCoverTarget(music);

            scrollToPlayingMusic(music);
            updateSongInfo(music);
            updatePlayPauseIcon();
            updateQualityText(music);
            updateMusicInfo(music);
            updateLyricView(music);
        }

        // RealPlay marks any try-listening range on the seek bar and refreshes the adapter so the
        // rows redraw with the new playing state.
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            updateCoverTarget(music);
            updateTryListening(music);
            updatePlayPauseIcon();
            updateAdVisibility();
            updateLyricView(music);

            if (KwFileUtils.fileExists(coverPath)) {
                // 根据有无封面信息来开启封面的旋转动画
                startRotation();
            }
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A change to either kind of sound effect only relabels the effect entry. updateEffectText
     * works out the label and visibility again from config.
     */
    private IObserverBase carEffectObserver = new ICarSoundEffectObserver() {
        @Override
        public void onCarSoundEffectChanged(CarEffect carSoundEffectItem, boolean bChange) {
            updateEffectText();
        }

        @Override
        public void onGalaxySoundEffectChanged(KwSuperSoundItem superSoundEffectItem, boolean bChange) {
            updateEffectText();
        }
    };

    /**
     * 下载结果观察者
     */
    private DownloadMgrObserver downloadObserver = new DownloadMgrObserver();

    /**
     * 由于存在动态更新CoverView的逻辑，因此需要单独记录一个CurrentCoverView
     *
     * @param music
     */
    private void updateCoverTarget(@Nullable Music music) {
        // A null argument falls back to the play control's current track, and if that is also null
        // the round cover view is chosen. Tracks of type 1 use the vinyl view; every other type
        // uses the round cover view.
        if (music == null) {
            music = ModMgr.getPlayControl().getNowPlayingMusic();
        }
        if (music == null) {
            currentCoverView = coverView;
        } else {
            currentCoverView = (music.musicType == 1) ? vinylCoverView : coverView;
        }
    }


    /**
     * Only sets the layout resource. The views are created and bound later, in onViewCreated.
     */
    public NowPlayingFragment() {
        setContentLayoutRes(R.layout.fragment_now_playing);
    }

    /**
     * Slides the playlist panel horizontally over 500 ms. Showing animates translationX to 0 and
     * makes the panel visible when the animation starts. Hiding moves the panel right by its own
     * width and makes it invisible only when the move ends, so it stays visible while it slides
     * out. Each call sets its own listener, which replaces the one set by the previous call on the
     * view's animator.
     */
    private void togglePlaylist(boolean showList) {
        if (showList) {
            // 显示列表
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            // Scrolling before the slide starts means the panel appears already positioned on the
            // playing row.
            scrollToPlayingMusic(music);
            playingListView.animate()
                    .translationX(0)
                    .setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            playingListView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        } else {
            // 关闭列表
            playingListView.animate()
                    .translationX(playingListView.getWidth())
                    .setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playingListView.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * The animator is created lazily, once per view lifetime; onDestroyView ends it and sets it to
     * null. The pivot is set only at creation, from the cover view that is current at that moment.
     * One full turn takes 20 s, at a linear rate, repeating forever. Each frame calls this
     * fragment's onAnimationUpdate.
     */
    private void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(20 * 1000);
            rotateAnimator.addUpdateListener(this);

            if (currentCoverView == null) {
                updateCoverTarget(null);
            }

            // The pivot is the centre of the square cover, at half the configured size: a 300 px
            // cover spins around (150, 150). The round cover and the vinyl cover use different
            // size resources.
            int radius;
            if (currentCoverView == coverView) {
                radius = ResourceUtils.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.lyric_cover_size) / 2;
            } else {
                radius = ResourceUtils.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.vinyl_cover) / 2;
            }

            currentCoverView.setPivotX(radius);
            currentCoverView.setPivotY(radius);
        }

        // A fresh animator is started, and one paused earlier is resumed. A running animator is
        // left untouched, so repeated Continue events do not restart the turn from 0 degrees.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }

        if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        }
    }

    /**
     * 更新歌手入口的显示状态：歌曲信息
     *
     * @param curMusic
     */
    private void updateArtistEntry(Music curMusic) {
        // An artist id of 0 means there is no artist page to open, so the row loses its click
        // listener and the "more" hint is hidden.
        if (curMusic.artistId == 0) {
            artistLayout.setOnClickListener(null);
            Utils.setInvisible(artistMoreText);
        } else {
            artistLayout.setOnClickListener(this);
            Utils.setVisible(artistMoreText);
        }
    }

    /**
     * 更新广告的显示状态
     */
    private void updateAdVisibility() {
        // While an ad plays, the ad label is shown and the quality entry is removed from the
        // layout.
        if (TencentAudioAdMgr.getInstance().isAdMusicTime()) {
            Utils.setVisible(adLabel);
            Utils.setGone(qualityLayout);

            // 禁用拖动条
            if (ModMgr.getPlayControl().getCurrentPos() < TencentAudioAdMgr.getInstance().getAdSkipSecond() * 1000) {
                // Seeking and skipping stay locked until the position passes the skip threshold.
                // With a skip value of 5 the threshold is 5000 ms: at 3200 ms the bar is disabled
                // and prev/next are invisible, and from 5000 ms they come back.
                if (progressSeekBar != null) {
                    progressSeekBar.setEnabled(false);
                }
                Utils.setInvisible(prevButton);
                Utils.setInvisible(nextButton);
            } else {
                if (progressSeekBar != null) {
                    progressSeekBar.setEnabled(true);
                }
                Utils.setVisible(prevButton);
                Utils.setVisible(nextButton);
            }


        } else {

            // Outside ad time, everything the ad branch may have locked or hidden is restored.
            Utils.setGone(adLabel);
            if (progressSeekBar != null) {
                progressSeekBar.setEnabled(true);
            }
            Utils.setVisible(prevButton);
            Utils.setVisible(nextButton);

            Utils.setVisible(qualityLayout);
        }
    }

    /**
     * The button is hidden for tracks that MusicListUtils.canDownload rejects. Otherwise it is
     * enabled only for a positive rid. The label takes the first case that matches, in this order:
     * already downloaded, VIP song or album, paid download, plain download.
     */
    private void updateDownloadButton(Music music) {
        if (!MusicListUtils.canDownload(music)) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
        if (downloadButton != null) {
            if (music.rid > 0) {
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setEnabled(false);
            }
            if (MusicListUtils.isDownloaded(music)) {
                downloadButton.setText(R.string.play_download_success);
            } else if (music.isSongOrAlbumVip()) {
                downloadButton.setText(R.string.play_download_vip);
            } else if (!music.isDownloadFree()) {
                downloadButton.setText(R.string.play_download_pay);
            } else {
                downloadButton.setText(R.string.lyric_download);
            }
        }

    }

    /**
     * Sets the effect entry's visibility and label from two config switches. The galaxy effect
     * wins when its switch is on and the effect is available; its label is the configured name, or
     * the default label if that name is empty. Otherwise the car effect label is used when its
     * switch is on and the user is a car VIP. In all other cases the default label stays.
     */
    private void updateEffectText() {
        Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        if (!MusicListUtils.canUseEffect(playingMusic)) {
            // 当前歌曲无可用音效时，整个音效项隐藏
            effectLayout.setVisibility(View.GONE);
            return;
        } else {
            effectLayout.setVisibility(View.VISIBLE);
        }
        String effectName = "音效";
        boolean showGalaxyEffect = ConfMgr.getBoolValue("appconfig", "key_galaxy_effect_switcher", false);
        boolean showOldEffect = ConfMgr.getBoolValue("appconfig", "key_car_effect_switcher", false);

        if (showGalaxyEffect && PlayMusicUtils.isGalaxyEffectAvailable()) {
            if (showGalaxyEffect) {
                effectName = ConfMgr.getStringValue("appconfig", "key_galaxy_effect_name", null);
                if (TextUtils.isEmpty(effectName)) {
                    effectName = "音效";
                }
            }
        } else if (showOldEffect && UserInfoHelper.isCarVipUser()) {
            if (showOldEffect) {
                effectName = this.getString(R.string.car_sound_effect);
            }
        }
        if (effectText != null) {
            effectText.setText(effectName);
        }
    }

    /**
     * A null track leaves all four controls as they were.
     */
    private void updateMusicInfo(Music music) {
        if (music != null) {
            updateFavoriteButton();
            updateDownloadButton(music);
            updateMvButton(music);
            updateArtistEntry(music);
        }
    }

    /**
     * The favourite state comes from PlayerStateManager, not from the track. When that state says
     * not to show the button, the button is removed from the layout and its text is left as it
     * was.
     */
    private void updateFavoriteButton() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        boolean showFavorite = playerState.isShowFavorite();
        likeButton.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
        if (!showFavorite) {
            return;
        }

        boolean favorite = playerState.isFavorite();
        if (favorite) {
            likeButton.setTextColor(SkinMgr.getInstance().getColor(R.color.unfavorite));
            likeButton.setText(getText(R.string.collected));
        } else {
            likeButton.setTextColor(SkinMgr.getInstance().getColor(R.color.lyric_icon_color));
            likeButton.setText(R.string.lyric_like);
        }
    }

    private void updateLyricView(Music music) {
        if (MusicListUtils.canShowLyric(music)) {
            lyricView.setVisibility(View.VISIBLE);
        } else {
            lyricView.setVisibility(View.GONE);
        }
    }

    /**
     * The enabled state and the text colour switch together, using the two skin colours read at
     * construction.
     */
    private void updateMvButton(Music music) {
        if (music.hasMv) {
            mvButton.setEnabled(true);
            mvButton.setTextColor(lyricIconColor);
        } else {
            mvButton.setEnabled(false);
            mvButton.setTextColor(disableIconColor);
        }
    }

    /**
     * The mode button is disabled when there is no list and for radio lists. Cases 0 to 3 follow
     * the same order as playModeNames, so the button label and the toast shown by onModeClick name
     * the same mode.
     */
    private void updateModeButton() {
        MusicList list = ModMgr.getPlayControl().getNowPlayingList();
        if (list == null) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(disableIconColor);
            return;
        }
        int resId = R.string.mode_all_random;
        if (list.getType() == ListType.LIST_RADIO) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(disableIconColor);
        } else {
            int playMode = ModMgr.getPlayControl().getPlayMode();
            switch (playMode) {
                case 0:
                    resId = R.string.mode_single_circle;
                    break;
                case 1:
                    resId = R.string.mode_all_order;
                    break;
                case 2:
                    resId = R.string.mode_all_circle;
                    break;
                case 3:
                    resId = R.string.mode_all_random;
                    break;
                default:
                    resId = -1;
                    break;
            }
            modeButton.setEnabled(true);
            modeButton.setTextColor(lyricIconColor);
        }
        modeButton.setText(resId);
    }

    /**
     * Types 1 and 3 show a fixed label and hide lowerPlayLayout. Other types show the entry of
     * qualityNames at the index PlayMusicUtils returns; index 2, for example, gives the third
     * entry. An index past the end of the array leaves the old text.
     */
    private void updateQualityText(Music music) {
        if (music == null) {
            return;
        }
        if (music.musicType == 1) {
            qualityText.setText(getResources().getText(R.string.text_item_name_vinyl));
            lowerPlayLayout.setVisibility(View.GONE);
        } else if (music.musicType == 3) {
            qualityText.setText(getResources().getText(R.string.text_item_name_51));
            lowerPlayLayout.setVisibility(View.GONE);
        } else {
            lowerPlayLayout.setVisibility(View.VISIBLE);
            int quality = PlayMusicUtils.getQualityIndex(music);
            if (qualityNames.length > quality) {
                qualityText.setText(qualityNames[quality]);
            }
        }
    }

    /**
     * An empty or missing name or artist falls back to a placeholder label, so the text views
     * never keep the previous track's values.
     */
    private void updateSongInfo(Music music) {
        String songName = "未知歌曲";
        String artistName = "未知歌手";
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                songName = music.name;
            }
            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }
        songNameText.setText(songName);
        artistNameText.setText(artistName);
    }

    /**
     * onModeClick indexes these names by play mode 0 to 3, in the same order as the switch in
     * updateModeButton. qualityNames is indexed by PlayMusicUtils.getQualityIndex.
     */
    private final static String[] playModeNames = {"单曲循环", "顺序播放", "循环播放", "随机播放"};
    private static final String[] qualityNames = {"自动", "流畅", "高品", "超品", "无损"};

    /**
     * 更新当前播放的状态
     */
    private void updatePlayPauseIcon() {
        // INIT, STOP and PAUSE show the play icon, and PLAYING shows the pause icon. Any other
        // status, such as BUFFERING, keeps the current icon, which setLoadingVisible may have
        // replaced with the buffering drawable.
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        if (status == PlayProxy.Status.INIT || status == PlayProxy.Status.STOP ||
                status == PlayProxy.Status.PAUSE) {
            playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_play));
        } else if (status == PlayProxy.Status.PLAYING) {
            playPauseButton.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.btn_pause));
        }
    }

    /**
     * Both listeners are held in fields so that onDestroyView can remove the same instances. An
     * inline lambda written there would be a new object that was never added.
     */
    private final PlayerStateManager.IPlayerProgressChangeListener playerProgressListener = state -> onPlayerProgressChanged(state);

    private PlayerStateManager.PlayerStateChangeListener playerStateListener = state -> onPlayerStateChange(state);

    /**
     * The favourite button is refreshed on every state change. BUFFERING shows the loading
     * indicator, NOT_PLAY and PLAYING hide it, and other states keep whatever is shown.
     */
    private void onPlayerStateChanged(PlayerState state) {
        updateFavoriteButton();
        switch (state.getPlayStatus()) {
            case BUFFERING:
                setLoadingVisible(true);
                break;
            case NOT_PLAY:
            case PLAYING:
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * For a try-listening track, the seek bar marks the playable range from the play control's
     * start and stop times within the full duration. Otherwise the range is cleared and the notice
     * is hidden but keeps its space in the layout.
     */
    private void updateTryListening(Music music) {
        if (PlayMusicUtils.isTryListening(music)) {
            IPlayControl playControl = ModMgr.getPlayControl();
            int startTime = playControl.getStartTime();
            int stopTime = playControl.getStopTime();
            int duration = playControl.getDuration();
            progressSeekBar.setPlayRange(startTime, stopTime, duration);
            Utils.setVisible(tryListeningLayout);
        } else {
            progressSeekBar.clearPlayRange();
            Utils.setInvisible(tryListeningLayout);
        }
    }


    /**
     * The artist id is passed as a string. Popping up to any existing artist page inclusively and
     * launching single-top keeps only one artist page on the back stack.
     */
    private void navigateToArtist(View view) {
        Music nowPlayingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        if (nowPlayingMusic == null) {
            return;
        }
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(String.valueOf(nowPlayingMusic.artistId));
        NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.artistMusicFragment, true).setLaunchSingleTop(true).build();
        Navigation.findNavController(view).navigate(NowPlayingFragmentDirections.toArtistMusicFragment(artistInfo), options);
    }

    private void navigateBack(View view) {
        Navigation.findNavController(view).navigateUp();
    }

    /**
     * Every click handler first passes the shared "click_can_excute" throttle from
     * MultiOperationUtil. A rejected click does nothing and shows no message.
     */
    private void onDownloadClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            KwToastUtil.show("请先播放歌曲");
            return;
        }
        MusicListUtils.download(getActivity(), music);
    }

    private void onEffectClick(View view) {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        SoundEffectFragment.navigate2(view, getPageSourceType());
    }

    /**
     * A click without a current track is ignored silently, unlike download and MV, which show a
     * toast.
     */
    private void onLikeClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            MusicListUtils.toggleFavorite(music, 1);
        }
    }

    /**
     * Wraps the track in a KwMusic of type 1 for the MV page. Navigation goes through getView(),
     * so the fragment's view must exist at click time.
     */
    private void onMvClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            KwToastUtil.show("请先播放歌曲");
            return;
        }
        KwMusic kwMusic = new KwMusic();
        kwMusic.setType(1);
        kwMusic.setMusic(music);
        NowPlayingFragmentDirections.ActionNowPlayingFragmentToMvFragment action = NowPlayingFragmentDirections.toMvFragment(kwMusic);
        Navigation.findNavController(getView()).navigate(action);
    }

    /**
     * Cycles the mode 0, 1, 2, 3 and back to 0; from 3, (3 + 1) % 4 gives 0. The toast text comes
     * from playModeNames, and the button is refreshed at once instead of waiting for the next
     * progress tick.
     */
    private void onModeClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        int mode = ModMgr.getPlayControl().getPlayMode();
        mode = (mode + 1) % 4;
        ModMgr.getPlayControl().setPlayMode(mode);
        String toastText = playModeNames[mode];
        KwToastUtil.show(toastText);
        updateModeButton();
    }

    /**
     * Next, previous and play/pause pass the throttle and then delegate to KwPlayController. The
     * screen catches up through the play control callbacks.
     */
    private void onNextClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        KwPlayController.getInstance().playNext();

    }

    private void onPlayPauseClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        KwPlayController.getInstance().playOrPause();
    }

    private void onPrevClick() {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        KwPlayController.getInstance().playPrev();
    }

    /**
     * Nothing happens when the track cannot switch quality or the quality dialog is turned off.
     * The popup is anchored to the clicked entry.
     */
    private void onQualityClick(View view) {
        if (!MultiOperationUtil.isOperationAllowed("click_can_excute")) {
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (!MusicListUtils.canSwitchQuality(music)) {
            return;
        }
        if (PlayMusicUtils.isQualityDialogEnabled()) {
            // 显示音质质量选择对话框
            DialogUtils.showQualityPopup(view.getContext(), view);
        }
    }

    /**
     * Binds the transport controls and sets up the seek bar with skin-based thumb, gradient,
     * background and height.
     */
    private void initControls(@NonNull View view) {
        prevButton = view.findViewById(R.id.iv_pre);
        prevButton.setOnClickListener(this);

        playPauseButton = view.findViewById(R.id.iv_play_pause);
        playPauseButton.setOnClickListener(this);

        // The loading view is looked up here but shown only through setLoadingVisible.
        loadView = view.findViewById(R.id.lv_loading);
        if (loadView.getDrawable() != null) {
            if (loadView.getDrawable() instanceof AnimationDrawable) {
                loadingAnimation = (AnimationDrawable) loadView.getDrawable();
            }
        }

        nextButton = view.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);

        likeButton = view.findViewById(R.id.iv_like);
        likeButton.setOnClickListener(this);

        modeButton = view.findViewById(R.id.iv_mode);
        modeButton.setOnClickListener(this);

        downloadButton = view.findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
        mvButton = view.findViewById(R.id.iv_mv);
        mvButton.setOnClickListener(this);

        tryListeningLayout = view.findViewById(R.id.try_listening_layout);
        View tryListeningButton = view.findViewById(R.id.iv_try_listening);
        tryListeningButton.setOnClickListener(this);

        progressText = view.findViewById(R.id.play_progress_txt);
        durationText = view.findViewById(R.id.play_during_txt);

        progressSeekBar = view.findViewById(R.id.seekbar_play_progress);
        progressSeekBar.setThumb(SkinMgr.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        progressSeekBar.setMax(1000);
        final int seekProgressStart = SkinMgr.getInstance().getColor(R.color.seekbar_start_color);
        final int seekProgressEnd = SkinMgr.getInstance().getColor(R.color.seekbar_end_color);
        progressSeekBar.setProgressGradient(seekProgressStart, seekProgressEnd);

        progressSeekBar.setProgressBackgroundColor(SkinMgr.getInstance().getColor(R.color.progressbar_color));
        progressSeekBar.setProgressHeight(ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.lyric_progress_bar_height));
        // While the user drags, progress changes only update the time text. The seek itself
        // happens once, on release.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeeking) {
                    int duration = ModMgr.getPlayControl().getDuration();

                    // Converts the bar value to seconds. Progress 500 on a 240000 ms track gives
                    // 500 / 1000.0 × 240000 / 1000 = 120 s, passed to the text_song_time format as
                    // 2 minutes and 0 seconds.
                    double strPlayTmpPos = progress / 1000.0 * duration / 1000;
                    String strPlayPos = String.format(Locale.getDefault(),
                            getResources().getString(R.string.text_song_time),
                            (int) (strPlayTmpPos / 60), (int) (strPlayTmpPos % 60));
                    progressText.setText(strPlayPos);

                    KwLog.logInfo("NowPlayingFrg",
                            String.format(" onProgressChanged strPlayPos:%s playPos:%s", strPlayPos, progress));
                }
            }

            // Setting the flag stops updateProgress from moving the thumb under the finger.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before seeking, so the next progress tick redraws from the
                // player's position.
                isSeeking = false;
                IPlayControl playControl = ModMgr.getPlayControl();
                int duration = playControl.getDuration();
                int pos = KwRangeSeekBar.progressToPosition(seekBar.getProgress(), duration);

                // The seek bar maps progress over the full duration. The player expects a position
                // relative to the try-listening start, which is why the start time is subtracted here
                // in the opposite direction from updateProgress.
                ModMgr.getPlayControl().seek(
                        pos - Math.max(0, playControl.getStartTime()));
            }
        });
    }

    /**
     * A static entry point for other screens. It shows a toast and stops when nothing is loaded.
     * It navigates by deep-link URI, popping any existing copy of this page first and launching
     * single-top, so the back stack never holds two copies.
     */
    public static void showNowPlaying(View view) {
        if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
            KwToastUtil.show("请选择歌曲播放");
            return;
        }
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.nowPlayingFragment, true).build();
        Navigation.findNavController(view).navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"), options);
    }

    /**
     * 将列表中指定位置的歌曲删除
     *
     * @param adapter 待删除项所在的适配器
     */
    private void deleteItem(final NowPlayingAdapter adapter, final int position) {
        // Deletes exactly one track, wrapped in a list because MusicListUtils.deleteMusics takes a
        // batch. On success, a missing or empty list leaves the page; the recycler view serves
        // only to find the nav controller. Otherwise only the song texts are refreshed. A failure
        // is ignored.
        MusicList list = ModMgr.getPlayControl().getNowPlayingList();
        List<Music> deleteMusics = new ArrayList<>();
        deleteMusics.add(adapter.getItem(position));

        MusicListUtils.deleteMusics(getActivity(), list, deleteMusics, new MusicListUtils.OnOperationCompeleteListener() {
            @Override
            public void onSuccess() {

                KwToastUtil.show(getString(R.string.delete_success));
                MusicList playMusicList = ModMgr.getPlayControl().getNowPlayingList();
                if (playMusicList == null || playMusicList.isEmpty()) {
                    navigateBack(playlistRecycler);
                } else {
                    Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                    updateSongInfo(music);
                }

            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * The listener fields call these bridge methods, which forward to updateProgress and
     * onPlayerStateChanged.
     */
    private void onPlayerProgressChanged(PlayerState playerState) {
        updateProgress();
    }

    private void onPlayerStateChange(PlayerState state) {
        onPlayerStateChanged(state);
    }

    /**
     * 暂停旋转
     */
    private void pauseRotation() {
        // Pausing keeps the current angle, so a later resume continues from there. A null animator
        // means rotation was never started in this view.
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    /**
     * Scrolls the playlist to the track's index when the track is in the current list, and
     * refreshes the adapter so the rows redraw. Does nothing before initRecyclerView has run or
     * when the track is not in the list.
     */
    private void scrollToPlayingMusic(Music music) {
        MusicList playlist = ModMgr.getPlayControl().getNowPlayingList();
        if (music != null && playlistAdapter != null && playlist != null) {
            int index = playlist.indexOf(music);
            if (index >= 0 && playlistRecycler != null) {
                playlistRecycler.getLayoutManager().scrollToPosition(index);
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tints the mask and sets the blurred backdrop from a cover bitmap. An invalid bitmap only
     * resets the mask to the skin colour and keeps the old blur. A skin pack of a type other than
     * 1 also uses the skin colour. With type 1 or no skin pack, the colour comes from the cover's
     * palette: the muted swatch first, then the vibrant one, then the first non-null swatch.
     */
    private void applyBlurBackground(Bitmap coverBitmap) {
        SkinPack skinPack = SkinMgr.getInstance().getCurrentSkinPack();
        if (Utils.isInvalidBitmap(coverBitmap)) {
            maskView.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.bg_now_playing));
        } else {
            boolean customSkin = (skinPack != null && skinPack.getType() != 1);
            if (customSkin) {
                maskView.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.bg_now_playing));
            } else {
                Palette palette = Palette.from(coverBitmap).generate();

                Palette.Swatch mainColorSwatch = palette.getMutedSwatch();
                if (mainColorSwatch == null) {
                    mainColorSwatch = palette.getVibrantSwatch();
                }
                if (mainColorSwatch == null) {
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            mainColorSwatch = swatch;
                            break;
                        }
                    }
                }

                if (mainColorSwatch != null) {
                    try {
                        // Saturation below 0.618 moves 38.2% of the way toward 0.618, and
                        // lightness above 0.2 is scaled to 40%. An HSL of (200, 0.2, 0.5) becomes
                        // about (200, 0.36, 0.2). The mask gets alpha 178 of 255, about 70%
                        // opacity, and the opaque colour is kept in sBackgroundColor for the next
                        // view.
                        float[] hsl = mainColorSwatch.getHsl();
                        if (hsl[1] < 0.618f) {
                            hsl[1] += (0.618f - hsl[1]) * 0.38200003f;
                        }
                        if (hsl[2] > 0.2f) {
                            hsl[2] *= 0.4;
                        }

                        int color = ColorUtils.HSLToColor(hsl);
                        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(color, 178));
                        sBackgroundColor = color;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // apply blur background
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
            }

            // try to use native implement
            blurredBitmap = NativeBlurProcess.blur(coverBitmap, 30);

            // Both blur paths use radius 30. A null result from the native blur falls back to the
            // Java implementation.
            if (blurredBitmap == null) {
                // if failed, use java implement
                blurredBitmap = (new JavaBlurProcess()).blur(coverBitmap, 30);
            }

            blurBackgroundView.setImageBitmap(blurredBitmap);

            // previousBlurBitmap is released only after the image view shows the new bitmap, and
            // then it tracks the new one.
            Utils.recycleBitmap(previousBlurBitmap);
            previousBlurBitmap = blurredBitmap;
        }
    }

    /**
     * On success, the cover is loaded without auto-rotation, leaving rotation to the playback
     * callbacks. Any other status puts the default cover drawable on the current cover view.
     */
    private void onLyricHeadPic(LyricsDefine.DownloadStatus status, String bitmap) {
        KwLog.logInfo("NowPlayingFrg", "setCover: status :" + status + " bitmap: " + bitmap);
        if (currentCoverView == null) {
            updateCoverTarget(null);
        }
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            loadCover(bitmap, false);
        } else {
            NullableViewUtil.setImageDrawable(getResources().getDrawable(R.drawable.music_loacl_bg), currentCoverView);
        }
    }

    /**
     * Switches between the vinyl and round cover layouts by track type, then loads the file at
     * coverPath through Glide. Without a current track nothing changes. A missing file pauses
     * rotation, shows the default drawable and resets the mask colour through
     * applyBlurBackground(null).
     */
    private void loadCover(String coverPath, boolean autoRotate) {

        final Music curPlayingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        if (curPlayingMusic == null) {
            return;
        }
        if (curPlayingMusic.musicType == 1) {
            vinylCoverLayout.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);
        } else {
            vinylCoverLayout.setVisibility(View.GONE);
            coverLayout.setVisibility(View.VISIBLE);
        }

        if (coverRequestOptions == null) {
            KwRequestOptions requestOptions = GlideUtils.getDefaultOptions();
            // Timeout -1, PNG compression and ARGB_8888 decoding. The placeholder and the error
            // image are the same default cover.
            requestOptions.setTimeout(-1);
            requestOptions.setCompressFormat(KwRequestOptions.CompressFormat.PNG);
            requestOptions.setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
            requestOptions.setPlaceholderResource(R.drawable.music_loacl_bg);
            requestOptions.setErrorResource(R.drawable.music_loacl_bg);
            coverRequestOptions = requestOptions;
        }

        this.coverPath = coverPath;
        if (KwFileUtils.fileExists(coverPath)) {
            KwRequestBuilder builder = GlideUtils.with(KwApp.getInstance()).asBitmap();
            builder.load(coverPath);
            builder.apply(coverRequestOptions);
            builder.into(new KwTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable KwTransition transition) {
                    // The bitmap can arrive after the fragment is detached. requireContext throws
                    // in that case, and the result is dropped instead of being applied to a stale
                    // view.
                    try {
                        requireContext();
                    } catch (Throwable e) {
                        KwLog.logError("NowPlayingFrg", "NowPlayingFragment not attached to a context");
                        return;
                    }
                    if (currentCoverView == null) {
                        updateCoverTarget(curPlayingMusic);
                    }
                    NullableViewUtil.setImageBitmap(bitmap, currentCoverView);

                    // Rotation starts only when autoRotate was asked for and the player is PLAYING
                    // at the moment the bitmap arrives.
                    PlayProxy.Status playStatus = ModMgr.getPlayControl().getStatus();
                    if (autoRotate && playStatus == PlayProxy.Status.PLAYING) {
                        startRotation();
                    }

                    applyBlurBackground(bitmap);
                }

            });
        } else {
            pauseRotation();

            if (currentCoverView == null) {
                updateCoverTarget(curPlayingMusic);
            }
            NullableViewUtil.setImageResource(R.drawable.music_loacl_bg, currentCoverView);
            applyBlurBackground(null);
        }
    }

    /**
     * Puts the buffering drawable in place of the play/pause icon and tints the loading animation
     * with the skin colour.
     */
    private void showBufferingAnimation() {
        Drawable drawable = SkinMgr.getInstance().getDrawable(R.drawable.play_buffer);
        playPauseButton.setImageDrawable(drawable);

        if (loadingAnimation != null) {
            int mutedColor = SkinMgr.getInstance().getColor(R.color.player_buffer_amin_color);
            SkinHighColorUtil.getInstance().applyDrawable(loadingAnimation, mutedColor);
        }
    }

    /**
     * Returns early before the views are bound or when the state is unchanged. Hiding calls
     * updatePlayPauseIcon to restore the icon, because showing replaced it with the buffering
     * drawable.
     */
    private void setLoadingVisible(boolean visible) {

        if (loadView == null || playPauseButton == null) {
            return;
        }

        if (isBuffering == visible) {
            return;
        }

        isBuffering = visible;

        if (isBuffering) {
            loadView.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {

                showBufferingAnimation();
                loadingAnimation.start();
            }
        } else {
            loadView.setVisibility(View.GONE);
            updatePlayPauseIcon();
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Refreshes everything that changes over time: the mode button, the running-time stamp, the
     * playlist switcher, the time texts, and the played and buffered progress. Without a list,
     * both bars are zeroed and the time texts are left as they were. Radio lists hide both the
     * switcher and the playlist panel.
     */
    protected void updateProgress() {

        updateModeButton();

        // 记录本次刷新时的时间戳
        ServiceLogUtils.setRunningTime(SystemClock.elapsedRealtime());
        MusicList list = ModMgr.getPlayControl().getNowPlayingList();
        if (list == null) {
            Utils.setGone(playlistSwitcher);
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress(0);
            return;
        }

        if (list.getType() == ListType.LIST_RADIO) {
            Utils.setGone(playlistSwitcher);
            playingListView.setVisibility(View.GONE);
        } else {
            Utils.setVisible(playlistSwitcher);
        }

        IPlayControl playControl = ModMgr.getPlayControl();
        int duration = playControl.getDuration();
        // The player position is offset by the try-listening start, so the bar and text show the
        // position in the whole song; a negative start counts as 0. Start 60000, position 5000 and
        // duration 245000 give 65000 ms, shown as "01:05" of "04:05".
        int curr = playControl.getCurrentPos() + Math.max(0, playControl.getStartTime());
        if (curr > duration) {
            curr = duration;
        }

        int currentSecond = (curr / 1000) % 60;
        int currentMinute = curr / 1000 / 60;

        int totalSecond = (duration / 1000) % 60;
        int totalMinute = duration / 1000 / 60;


        String strPlayPos = String.format(Locale.getDefault(), "%02d:%02d", currentMinute, currentSecond);
        String strEndPlayPos = String.format(Locale.getDefault(), "%02d:%02d", totalMinute, totalSecond);

        durationText.setText(strEndPlayPos);
        if (!isSeeking) {
            progressText.setText(strPlayPos);
            int p = KwRangeSeekBar.positionToProgress(curr, duration);
            progressSeekBar.setProgress(p);
        }

        // The buffered position is mapped without the start offset.
        int buff = KwRangeSeekBar.positionToProgress(playControl.getBufferingPos(), duration);
        progressSeekBar.setSecondaryProgress(buff);
    }

    /**
     * The page name and source type are computed on first use and cached in fields from the base
     * class. The source type is a child of ROOT, named after the page.
     */
    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.lyric_page_name);
        }
        return pageName;
    }

    @Override
    protected SourceType getPageSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    /**
     * Builds the vertical playlist. Row taps and deletes are handled here, and the adapter starts
     * with the play control's current list.
     */
    protected void initRecyclerView(View view) {
        playlistRecycler = view.findViewById(R.id.rv_playlist);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlistAdapter = new NowPlayingAdapter(getContext());
        playlistRecycler.setAdapter(playlistAdapter);
        playlistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Tapping another row plays the list from that position. Tapping the playing row
                // toggles: PLAYING or BUFFERING pauses, and any other status resumes with argument
                // 1.
                int nowPlayMusicIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
                MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();

                if (nowPlayMusicIndex != position) {
                    KwPlayController.getInstance().play(nowPlayingList, position);
                } else {
                    PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                    if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                        ModMgr.getPlayControl().pause();
                    } else {
                        KwPlayController.getInstance().resumePlay(1);
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });

        playlistAdapter.setOnDeleteListener((adapter, position) -> deleteItem(adapter, position));

        // Later changes to the list reach the adapter through listObserver.
        MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
        playlistAdapter.setMusicList(nowPlayingList);


    }


    /**
     * Called on each animator frame with an angle from 0 to 360. The cover view is resolved lazily
     * if needed, and the angle is applied to whichever view is current.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        if (currentCoverView == null) {
            updateCoverTarget(null);
        }
        if (currentCoverView != null) {
            currentCoverView.setRotation(currentValue);
        }
    }

    /**
     * Routes every click on the page by view id. Most branches call a handler that applies the
     * click throttle.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The close control and the background close the playlist only when it is visible.
            // Otherwise the click does nothing.
            case R.id.playlist_close:
            case R.id.iv_blur_gb: {
                if (playingListView.getVisibility() == View.VISIBLE) {
                    togglePlaylist(false);
                    return;
                }
            }
            break;
            // Tapping either cover asks the ad manager to skip the ad.
            case R.id.iv_cover:
            case R.id.iv_vinyl_cover:
                TencentAudioAdMgr.getInstance().skipAd();
                break;
            case R.id.ll_artist:
                navigateToArtist(view);
                break;
            case R.id.iv_download:
                onDownloadClick();
                break;
            case R.id.iv_like: {
                onLikeClick();
            }
            break;
            case R.id.iv_mode: {
                onModeClick();

            }
            break;
            case R.id.iv_mv:
                onMvClick();
                break;
            case R.id.iv_next: {
                onNextClick();

            }
            break;
            case R.id.iv_pre: {
                onPrevClick();

            }
            break;
            case R.id.iv_play_pause:
                onPlayPauseClick();
                break;
            case R.id.ll_quality:
                onQualityClick(view);
                break;
            case R.id.ll_effect:
                onEffectClick(view);
                break;
            case R.id.playlist_swither:
                togglePlaylist(true);
                break;
            case R.id.page_back:
                navigateBack(view);
                break;
            // Try-listening is handled by the main activity rather than this page.
            case R.id.iv_try_listening:
                MainActivity.getInstance().handleTryListening();
                break;

            default:
        }
    }


    /**
     * Undoes onViewCreated. It detaches the five message observers and the two player listeners so
     * no callback touches released views. It releases the lyric view and the blur bitmap. It ends
     * and drops the rotation animator, so the next view creates a new one with a fresh pivot.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_CAR_EFFECT, carEffectObserver);
        PlayerStateManager.getInstance().removeProgressChangeListener(playerProgressListener);
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        // The observers are kept after being detached so that a recreated view can attach them again.
        if (lyricView != null) {
            lyricView.release();
        }

        Utils.recycleBitmap(previousBlurBitmap);

        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator = null;
        }


    }

    /**
     * Order matters here. The views are bound first, then the playlist and controls. The cover is
     * loaded next, with auto-rotation. Every update method then draws the current state, and only
     * after that are the observers attached, so no callback runs against unbound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmerseStatusBarUtils.setImmerseMargin(view.findViewById(R.id.immerse_margin_view), getRootView());

        backButton = view.findViewById(R.id.page_back);
        backButton.setOnClickListener(this);
        blurBackgroundView = view.findViewById(R.id.iv_blur_gb);
        blurBackgroundView.setOnClickListener(this);
        maskView = view.findViewById(R.id.v_mask_gb);
        // Restores the last cover tint right away, so the backdrop does not flash the default
        // colour while the new cover decodes.
        if (sBackgroundColor != 0) {
            maskView.setBackgroundColor(ColorUtils.setAlphaComponent(sBackgroundColor, 178));
        }
        coverView = view.findViewById(R.id.iv_cover);
        coverView.setOnClickListener(this);
        vinylCoverLayout = view.findViewById(R.id.iv_vinyl_cover_layout);
        vinylCoverView = view.findViewById(R.id.iv_vinyl_cover);
        vinylCoverView.setOnClickListener(this);


        coverLayout = view.findViewById(R.id.iv_cover_layout);
        songNameText = view.findViewById(R.id.tv_song_name);
        songNameText.setSelected(true);
        artistNameText = view.findViewById(R.id.tv_artist_name);
        artistMoreText = view.findViewById(R.id.tv_artist_more);
        artistLayout = view.findViewById(R.id.ll_artist);
        // The artist row always gets a listener here. updateMusicInfo, called below, removes it
        // again when the track has no artist id.
        if (artistLayout != null) {
            artistLayout.setOnClickListener(this);
        }
        qualityLayout = view.findViewById(R.id.ll_quality);
        lowerPlayLayout = view.findViewById(R.id.play_lower);
        qualityLayout.setOnClickListener(this);
        qualityText = view.findViewById(R.id.tv_quality);


        effectLayout = view.findViewById(R.id.ll_effect);
        effectLayout.setOnClickListener(this);
        effectText = view.findViewById(R.id.tv_effect);
        lyricView = (DrawLyricView) view.findViewById(R.id.lyric_view);

        playingListView = view.findViewById(R.id.playing_list);
        playlistSwitcher = view.findViewById(R.id.playlist_swither);
        playlistSwitcher.setOnClickListener(this);
        playlistCloseView = view.findViewById(R.id.playlist_close);
        playlistCloseView.setOnClickListener(this);

        adLabel = view.findViewById(R.id.ad_label);
        initRecyclerView(view);
        initControls(view);

        loadCover(CarModMgr.getLyricsMgr().getHeadPic(), true);

        Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        updateCoverTarget(curMusic);
        updateSongInfo(curMusic);
        updatePlayPauseIcon();
        updateQualityText(curMusic);
        updateMusicInfo(curMusic);
        updateAdVisibility();
        updateEffectText();
        updateLyricView(curMusic);
        onPlayerStateChanged(PlayerStateManager.getInstance().getPlayerState());

        updateTryListening(curMusic);
        updateProgress();
        scrollToPlayingMusic(curMusic);

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_CAR_EFFECT, carEffectObserver);
        PlayerStateManager.getInstance().addProgressChangeListener(playerProgressListener);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    /**
     * Back closes an open playlist panel and consumes the key. Otherwise the base class handles
     * it.
     */
    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {

        // 捕捉返回键，用于关闭列表窗口
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playingListView.getVisibility() == View.VISIBLE) {
                togglePlaylist(false);
                return true;
            }
        }
        return super.dispatchKeyEvent(keyCode, event);
    }

}
