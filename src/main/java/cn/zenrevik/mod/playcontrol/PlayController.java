/*
 * Three constructors chain together. The one-argument form adds a skin observer after the others
 * have set up the bar. The three-argument form finds the views, wires the clicks, draws once and
 * registers with PlayerStateManager. All drawing goes through onPlayerStateChange: texts, play
 * button, loading spinner and cover. When rootView is null or lacks the bar, setup stops early
 * with no state listener registered, and every method then does nothing because barView is null.
 * release() must be called to unregister.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

/**
 * The small play bar of a page (the page's layout_small_playcontrol view): cover, title, artist,
 * play/pause and next. It follows PlayerStateManager until release(); tapping the bar opens the
 * now-playing page. Deep mode marks the bar selected so its texts and drawables can switch look.
 */
public class PlayController implements PlayerStateManager.PlayerStateChangeListener {
    private final View barView;
    private ImageView coverView;
    private TextView titleView;
    private TextView artistView;
    private View playPauseView;
    private View loadingView;
    private SourceType parentPagePath;
    /**
     * The last image string sent to the loader, so a state change with the same image does not
     * reload the cover.
     */
    private String shownImage;

    /** Set on a bar that follows the skin; release() detaches it. */
    private ISkinManagerObserver skinObserver;

    /** A bar on a page that follows the skin: deep while the deep skin is on. */
    public PlayController(View rootView) {
        // The skin observer below is attached even when the bar was not found, because the early
        // return only leaves the chained constructor; release() still detaches it.
        this(rootView, SkinMgr.getInstance().isDeepMode());
        skinObserver = new ISkinManagerObserver() {
            @Override
            public void ISkinManagerOb_SwitchDarkMode(boolean isOpen) {
                updateDeepMode(isOpen);
            }

            @Override
            public void ISkinManagerOb_ChangeSkin() {
            }

            @Override
            public void ISkinManagerOb_DeleteSkin() {
            }

            @Override
            public void ISkinManagerOb_AddSkin() {
            }
        };
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_SKINMANAGER, skinObserver);
    }

    public PlayController(View rootView, boolean deepMode) {
        this(rootView, deepMode, 0);
    }

    public PlayController(View rootView, boolean deepMode, int backgroundRes) {
        // A null rootView or a layout without the bar leaves every view null.
        barView = rootView == null ? null : rootView.findViewById(R.id.layout_small_playcontrol);
        if (barView == null) {
            return;
        }
        // Zero keeps the background the layout gives the bar.
        if (backgroundRes != 0) {
            barView.setBackgroundResource(backgroundRes);
        }
        coverView = barView.findViewById(R.id.iv_cover);
        titleView = barView.findViewById(R.id.tv_song_name);
        artistView = barView.findViewById(R.id.tv_artist);
        playPauseView = barView.findViewById(R.id.iv_play_pause);
        loadingView = barView.findViewById(R.id.pb_loading);
        View nextView = barView.findViewById(R.id.iv_play_next);
        // openNowPlaying gets the tapped bar view.
        barView.setOnClickListener(this::openNowPlaying);
        // Each child view is optional; missing ones are skipped here and in onPlayerStateChange.
        if (playPauseView != null) {
            playPauseView.setOnClickListener(v -> KwPlayController.getInstance().playOrPause());
        }
        if (nextView != null) {
            nextView.setOnClickListener(v -> KwPlayController.getInstance().playNext());
        }
        // This also draws the current state.
        updateDeepMode(deepMode);
        // Registered only after the first draw, so later updates come from the manager.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(this);
    }

    /** The page the bar sits on, for the click log. */
    public void setParentPagePath(SourceType parentPagePath) {
        this.parentPagePath = parentPagePath;
    }

    public void updateDeepMode(boolean deepMode) {
        if (barView != null) {
            // The selected state is what lets the bar's selector texts and drawables switch to the
            // deep look.
            barView.setSelected(deepMode);
            // Selecting the bar selects its children too, so the play button is set from the state again.
            onPlayerStateChange(PlayerStateManager.getInstance().getPlayerState());
        }
    }

    public void release() {
        // Without this, the bar stays registered with the manager and keeps being updated after
        // its page is gone.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(this);
        if (skinObserver != null) {
            MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_SKINMANAGER, skinObserver);
        }
    }

    private void openNowPlaying(View view) {
        if (parentPagePath != null) {
            // The logged path is the page's SourceType with the child "小播放条" added; with no page
            // path set nothing is logged, but the page still opens.
            ServiceLogUtils.logClick(SourceType.makeSourceTypeWithRoot(parentPagePath).appendChild("小播放条")
                    .generatePath(), "OPEN_PAGE");
        }
        NowPlayingFragment.showNowPlaying(view);
    }

    @Override
    public void onPlayerStateChange(PlayerState state) {
        if (barView == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(state.getTitle());
        }
        if (artistView != null) {
            artistView.setText(state.getSubtitle());
        }
        if (playPauseView != null) {
            // Selected only for PLAYING, so buffering and every other status show the unselected
            // button.
            playPauseView.setSelected(state.getPlayStatus() == PlayerState.Status.PLAYING);
        }
        if (loadingView != null) {
            // The spinner shows only while buffering.
            loadingView.setVisibility(state.getPlayStatus() == PlayerState.Status.BUFFERING ? View.VISIBLE : View.GONE);
        }
        // A non-empty getImageBitmap string wins; otherwise the URL is used.
        String image = !TextUtils.isEmpty(state.getImageBitmap()) ? state.getImageBitmap() : state.getImageUrl();
        // TextUtils.equals treats two nulls as equal. So when the first state has no image at all,
        // nothing is set and the cover keeps what the layout gave it.
        if (coverView != null && !TextUtils.equals(image, shownImage)) {
            shownImage = image;
            if (TextUtils.isEmpty(image)) {
                // Reached for an empty string, which differs from the initial null.
                coverView.setImageResource(R.drawable.music_default_big);
            } else {
                // Placeholder and error both use the same default cover.
                KwRequestOptions options = GlideUtils.createOptions();
                options.setPlaceholderResource(R.drawable.music_default_big);
                options.setErrorResource(R.drawable.music_default_big);
                KwRequestBuilder builder = GlideUtils.with(coverView.getContext()).load(image);
                builder.apply(options);
                builder.into(coverView);
            }
        }
    }
}
