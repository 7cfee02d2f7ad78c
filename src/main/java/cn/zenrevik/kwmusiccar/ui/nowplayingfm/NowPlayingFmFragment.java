/*
 * Shows the FM station that is playing, with its title, current program, favourite state and a
 * play/pause button. Clicks are routed to the FM play control, the favourite toggle or the program
 * list. The views are filled once in onViewCreated from the current PlayerState, then again on
 * each change reported by PlayerStateManager, which is listened to from onResume until onStop.
 * Click handlers never touch the views directly; they act only on the play control or the state
 * manager.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IFmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;

public class NowPlayingFmFragment extends BaseKuwoFragment implements View.OnClickListener{

    private NavController navController;

    private TextView titleView;
    private TextView currentProgramView;
    private ImageView currentIconView;
    private ImageView collectView;
    private View playPauseContainer;
    private ImageView playPauseView;
    private ImageView programButton;

    /**
     * Kept in a field so that the same listener instance is added in onResume and removed in
     * onStop. A new method reference each time would be a different object and could not be
     * removed.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = this::onPlayerStateChanged;

    public NowPlayingFmFragment() {
        setContentLayoutRes(R.layout.fragment_now_playing_fm);
    }

    /**
     * 跳转到播放界面
     */
    public static void openNowPlayingFm(View view) {
        // Checks for a playing station first; with none it shows a toast and does not navigate.
        // Navigation goes through the deep-link Uri, so the caller only needs a view inside a
        // navigation host.
        FMContent currentFm = ModMgr.getFmPlayControl().getNowPlayingFm();
        if (currentFm == null) {
            KwToastUtil.show("请选择FM电台播放");
            return;
        }
        Uri fmUri = Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg");
        Navigation.findNavController(view).navigate(fmUri);
    }



    private void onPlayerStateChanged(PlayerState ps) {
        updateView(ps);
    }


    /**
     * States of any other play type are only logged, so the last FM values stay on screen.
     */
    private void updateView(PlayerState ps) {
        // play type 5 is FM
        if (ps.getPlayType() != 5) {
            KwLog.logDebug("NowPlayingFmFrg", "play type not fm");
            return;
        }
        titleView.setText(ps.getTitle());
        currentProgramView.setText(ps.getSubtitle());
        Drawable collectIcon;
        // Icons come from SkinMgr so that they follow the active skin.
        if (ps.isFavorite()) {
            collectIcon = SkinMgr.getInstance().getDrawable(R.drawable.icon_fm_collect);
        } else {
            collectIcon = SkinMgr.getInstance().getDrawable(R.drawable.icon_fm_uncollect);
        }
        collectView.setImageDrawable(collectIcon);


        PlayerState.Status playStatus = ps.getPlayStatus();
        // BUFFERING shows the play icon just as NOT_PLAY does. Only PLAYING shows pause, and any
        // other status keeps whatever icon was set before.
        switch (playStatus) {
            case BUFFERING:
            case NOT_PLAY: {
                Drawable playIcon = SkinMgr.getInstance().getDrawable(R.drawable.icon_fm_play);
                playPauseView.setImageDrawable(playIcon);
                break;
            }
            case PLAYING: {
                if (playPauseView != null) {
                    Drawable pauseIcon = SkinMgr.getInstance().getDrawable(R.drawable.icon_fm_pause);
                    playPauseView.setImageDrawable(pauseIcon);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.fl_play_pause: {
                IFmPlayControl fmPlayCtr = ModMgr.getFmPlayControl();
                // The toggle reads the FM play control's own status at click time, not the last
                // PlayerState that was drawn.
                if (fmPlayCtr.getStatus() == PlayDelegate.Status.PLAYING){
                    fmPlayCtr.pause();
                }else{
                    fmPlayCtr.continuePlay();
                }
                break;
            }
            case R.id.iv_collect: {
                // When no user is logged in, the login dialog opens and the favourite state is
                // left unchanged.
                if (!UserInfoHelper.isUserLogon()) {
                    DialogUtils.showMobileLoginDialog(MainActivity.getInstance());
                    break;
                }
                PlayerStateManager.getInstance().toggleFmCollectState();
                break;
            }
            case R.id.iv_fm_program:
                // The station is read again at click time; if none is playing, a toast is shown
                // and nothing navigates.
                FMContent currFm = ModMgr.getFmPlayControl().getNowPlayingFm();
                if (currFm == null) {
                    KwToastUtil.show(getString(R.string.tip_no_playing_fm));
                    break;
                }
                NavDirections dialogDirections = NowPlayingFmFragmentDirections.toFmProgramFragment(currFm);
                // safeNavigate receives this screen's id as the expected current destination,
                // together with the directions carrying the station.
                NavControllerUtils.safeNavigate(navController, dialogDirections, R.id.nowPlayingFmFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so state changes update the views only while the
        // fragment is at least started after resuming.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmerseStatusBarUtils.setImmerseMargin(view.findViewById(R.id.immerse_margin_view), getRootView());
        TextView pageBack = view.findViewById(R.id.page_back);
        pageBack.setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
        currentProgramView = view.findViewById(R.id.tv_current_program);
        collectView = view.findViewById(R.id.iv_collect);
        playPauseView = view.findViewById(R.id.iv_play_pause);
        playPauseContainer = view.findViewById(R.id.fl_play_pause);
        programButton = view.findViewById(R.id.iv_fm_program);
        currentIconView = view.findViewById(R.id.imageView);
        collectView.setOnClickListener(this);
        playPauseContainer.setOnClickListener(this);
        programButton.setOnClickListener(this);

        currentIconView.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.icon_current));

        // The first fill uses the state the manager already holds, because the listener is
        // registered only later, in onResume.
        PlayerState ps = PlayerStateManager.getInstance().getPlayerState();
        updateView(ps);
    }
}
