/*
 * Music radio screen with a title bar, a back button, a station list and a small play control.
 * onCreate resolves the NavController for back navigation, and onViewCreated builds the adapter,
 * list and play controller. onLazyLoad attaches the presenter and requests radios, and the
 * presenter answers through showRadios or showState. Tapping a station toggles play and pause if
 * it is already the current radio, and otherwise starts it; either way the click is logged under a
 * source path. onDestroyView clears the click listener and releases the adapter and controller.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.List;

public class RadioMusicFragment extends BaseMvpFragment<RadioMusicView, RadioMusicPresenter> implements RadioMusicView {

    private RecyclerView recyclerView;

    private RadioMusicAdapter adapter;

    private PlayController playController;

    /**
     * Kept in a field so onDestroyView can drop it together with the adapter's reference.
     */
    private BaseKuwoAdapter.OnItemClickListener itemClickListener;

    private StateUtils stateUtils;

    /**
     * Resolved in onCreate, so it is ready before the back button can be tapped.
     */
    private NavController navController;

    public RadioMusicFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_music);
    }

    private void initAdapter() {
        adapter = new RadioMusicAdapter();
        itemClickListener = (BaseKuwoAdapter.OnItemClickListener) (clickedAdapter, position) -> {
            playItem(clickedAdapter, position);
        };
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Assumes the adapter's items are RadioInfo; the log path is the page source type with the
     * station name appended as a child.
     */
    private void playItem(BaseKuwoAdapter clickedAdapter, int position) {
        RadioInfo item = (RadioInfo) clickedAdapter.getItem(position);
        int cid = item.getCid();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        String parentPath = sourceType.generatePath(true);
        // Same station: PLAYING or BUFFERING pauses and logs PAUSE, and any other status plays and
        // logs PLAY. A different station starts through playRadio and logs PLAY.
        if (PlayerStateManager.getInstance().isNowPlayingRadio(cid)) {
            // 当前正在播放的电台，切换播放/暂停状态
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING ||
                    ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
                KwPlayController.getInstance().pause(1);
                ServiceLogUtils.logClick(parentPath, "PAUSE");
            } else {
                KwPlayController.getInstance().play(1);
                ServiceLogUtils.logClick(parentPath, "PLAY");
            }

        } else {
            KwPlayController.getInstance().playRadio(item.getCid(), item.getName(), parentPath);
            ServiceLogUtils.logClick(parentPath, "PLAY");
        }
    }

    private void refreshData() {
        // Retry path from the state views; it uses the same argument 0 as the first request.
        presenter.requestRadios(0);
    }

    private void navigateBack(View view) {
        navController.popBackStack();
    }


    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);

        // 刷新背景
        int bgColor = SkinMgr.getInstance().getColor(isDarkMode ? R.color.deep_background : R.color.main_background_color);
        // Colors the whole root view, not just the list.
        NullableViewUtil.setBackgroundColor(bgColor, getRootView());

        // The adapter is null after onDestroyView, so a skin change then only touches the
        // background.
        if (null != adapter) {
            adapter.setDeepMode(isDarkMode);
        }

    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // 请求数据

        View root = getRootView();
        if (null != root) {
            stateUtils = new StateUtils(root, () -> {
                refreshData();
            });

        }

        presenter.attachView(this);
        // Attach first so the response reaches this view.
        presenter.requestRadios(0);
    }

    @Override
    protected RecyclerView setupRecyclerView(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        boolean isLand = ExDeviceUtils.isLandscape(true, KwApp.getApp());

        recyclerView.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), isLand));
        recyclerView.addItemDecoration(ItemDecorationHelper.createRadioDecoration(isLand));

        // Forwards every scroll-state change, tagged RADIO_LIST, to XpmManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "RADIO_LIST", newState);
            }
        });

        return recyclerView;
    }

    @Override
    public void showState(int state) {
        if (stateUtils == null) return;
        stateUtils.hideStateViews();
        // State codes: 3 shows empty, 2 network error, any other value server error.
        if (state == 3) {
            stateUtils.showEmpty();
        } else if (state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected RadioMusicPresenter createPresenter() {
        return new RadioMusicPresenter();
    }

    @Override
    public void showError() {
        // Only shows the loading view; it is a no-op before onLazyLoad.
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showRadios(List<RadioInfo> radios) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // Relies on the adapter from onViewCreated; it is nulled in onDestroyView.
        adapter.setRadios(radios);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before adapter.release, and both fields are nulled so later
        // applyDarkMode calls skip them.
        super.onDestroyView();
        if (null != playController) {
            playController.release();
            playController = null;
        }
        if (null != adapter) {
            adapter.setOnItemClickListener(null);
            itemClickListener = null;
            adapter.release();
            adapter = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        TextView title = root.findViewById(R.id.text_title);
        title.setText(KwApp.getApp().getString(R.string.music_radio));
        // 返回
        View back = root.findViewById(R.id.tv_icon_back);
        // Back pops the navigation back stack through the controller from onCreate.
        back.setOnClickListener(view -> navigateBack(view));

        // 电台列表
        initAdapter();
        // The adapter is built first so it can be attached to the list immediately.
        recyclerView = setupRecyclerView(root, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        View smallPlayControl = root.findViewById(R.id.layout_small_playcontrol);
        // The controller is bound to the root view and tagged with this page's source path for
        // play logging.
        playController = new PlayController(root);
        playController.setParentPagePath(getPageSourceType());
        // Runs last so both the background and the adapter get the current skin.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }


}
