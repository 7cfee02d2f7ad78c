/*
 * Lists surround-sound albums in a horizontal list, opens an album's song page on item click, and
 * plays or toggles an album from its play button. onViewCreated builds the view and immediately
 * asks the presenter for albums; the state views and the presenter attachment come later, in
 * onLazyLoad. Results return through the FiveOneAlbumView callbacks onLoadStart, onAlbumsLoaded,
 * onLoadError and onMusicsLoaded. The last played album id is kept under the appconfig key
 * key_pre_play_list_from: onMusicsLoaded writes it and onItemPlayClick reads it to choose between
 * toggling and starting playback.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.MemLeakUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.HorizontalRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.List;

public class FiveOneAlbumFragment extends BaseMvpFragment<FiveOneAlbumView, FiveOneAlbumPresenter>
        implements FiveOneAlbumView {

    /**
     * Built only in onLazyLoad, and only when a root view exists, so callbacks that run before
     * then may find it null.
     */
    private StateUtils stateUtils;
    private RecyclerView recyclerView;
    private PlayController playController;
    private FiveOneAlbumAdapter adapter;
    private HorizontalRefreshLayout refreshLayout;
    private HorizontalRefreshLayout.OnRefreshListener refreshListener;
    private StateUtils.OnScreenClickListener onScreenClickListener;
    /**
     * Initialised here and again in onViewCreated, because onDestroyView sets it to null and a
     * recreated view needs it back.
     */
    private BaseKuwoAdapter.OnItemClickListener onItemClickListener = (adapter, position) -> onItemClick(adapter, position);
    private FiveOneAlbumAdapter.OnItemPlayClickListener onItemPlayClickListener;
    /**
     * Reset to 0 on refresh and raised by one per load-more in loadData.
     */
    private int pageNum = 0;

    private NavController navController;

    public FiveOneAlbumFragment() {
        super();
        setTopLayoutRes(R.layout.fragment_title_deep);
        setContentLayoutRes(R.layout.fragment_five_one_album);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());

        TextView tvTitle = view.findViewById(R.id.text_title_deep);
        tvTitle.setText(KwApp.getApp().getString(R.string.home_surround_title));
        LinearLayout ll_search = view.findViewById(R.id.iv_search_deep);
        ll_search.setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);

        recyclerView = super.setupRecyclerView(view, R.id.recycle_view);
        adapter = new FiveOneAlbumAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change is passed to XpmManager with the FIVEONE_LIST tag and
                // the new state value.
                XpmManager.g.g(2, "FIVEONE_LIST", newState);
            }
        });
        onItemClickListener = (adapter, position) -> onItemClick(adapter, position);
        adapter.setOnItemClickListener(onItemClickListener);
        onItemPlayClickListener = position -> onItemPlayClick(position);
        adapter.setOnItemPlayClickListener(onItemPlayClickListener);
        // A fresh PlayController for each view, paired with its release in onDestroyView.
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());
        initRefreshLayout();
        // The first request goes out as soon as the view exists; onLoadStart shows the loading
        // view only if onLazyLoad has already created stateUtils.
        loadData(true);
    }

    @Override
    protected FiveOneAlbumPresenter createPresenter() {
        return new FiveOneAlbumPresenter();
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);

        View contentView = getRootView();
        if (contentView != null) {
            // Tapping the state screen, for example after a network error, reloads from the first
            // page.
            onScreenClickListener = () -> reloadData();
            stateUtils = new StateUtils(contentView, true, onScreenClickListener);
        }

        // Attaches this fragment as the presenter's view once the state views have been created.
        presenter.attachView(this);
    }

    @Override
    public void onLoadStart() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void onAlbumsLoaded(@Nullable KwList<AlbumInfo> list) {
        // After a successful load, pull-to-refresh and load-more are both switched off, the list
        // is replaced with the result, and both indicators are closed as successful.
        stateUtils.hideStateViews();
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadEnabled(false);
        adapter.updateList(list);
        refreshLayout.finishLoad(true);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void showErrorTip(int errorCode) {
        // Code 3 maps to the empty-data message and code 2 to the no-network message; any other
        // code shows the server-error message.
        if (errorCode == 3) {
            KwToastUtil.showToast(KwApp.getApp().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            KwToastUtil.showToast(KwApp.getApp().getString(R.string.network_no_available));
        } else {
            KwToastUtil.showToast(KwApp.getApp().getString(R.string.server_error));
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        if (stateUtils == null) {
            return;
        }
        stateUtils.hideStateViews();
        // A full-screen state replaces the list only when it is empty: 3 shows the empty view, 2
        // the network error, and anything else the server error. When items are already shown, the
        // code goes to showErrorToast instead and the list stays in place.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorCode == 3) {
                stateUtils.showEmpty();
            } else if (errorCode == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        } else {
            showErrorToast(errorCode);
        }
        // Both indicators are closed as failed after an error.
        if (refreshLayout != null) {
            refreshLayout.finishLoad(false);
            refreshLayout.finishRefresh(false);
        }
    }

    private void initRefreshLayout() {
        // Header and footer are ensured before the listener is set; the listener maps a refresh to
        // loadData(true) and a load-more to loadData(false).
        refreshLayout.ensureHeaderView();
        refreshLayout.ensureFooterView();

        refreshListener = new HorizontalRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
        HorizontalRefreshLayout mainRefreshLayout = refreshLayout;
        if (mainRefreshLayout != null) {
            mainRefreshLayout.setViewsEnabled(true);
        }
    }

    private void onItemClick(BaseKuwoAdapter adapter, int position) {
        // Opens the song page with the album, its name as page name, and a path of this page plus
        // the album name. fiveOneAlbumFragment's id is passed to the navigation call, and the same
        // path is logged as OPEN_PAGE.
        AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        FiveOneAlbumFragmentDirections.ActionFiveOneAlbumFragmentToFiveOneMusicsFragment action =
                FiveOneAlbumFragmentDirections.toFiveOneMusicsFragment(albumInfo, albumInfo.getName(), sourceType);
        NavControllerUtils.navigateDirections(navController, action, R.id.fiveOneAlbumFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void reloadData() {
        loadData(true);
    }

    private void onItemPlayClick(int position) {
        AlbumInfo albumInfo = adapter.getItem(position);
        String tempSource = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        // Example: if album 42 was played last, the stored value is "42". Tapping 42's play button
        // while it plays or buffers pauses it, and in any other status resumes it. Any other album
        // goes through the permission check and a full playAlbum request.
        if (tempSource.equals("" + albumInfo.getId())) {
            //在播放中 切换列表状态
            if (ModMgr.getPlayControl().getStatus() != PlayProxy.Status.PLAYING && ModMgr.getPlayControl().getStatus() != PlayProxy.Status.BUFFERING) {
                KwPlayController.getInstance().resumePlay(1);
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
            } else {
                ModMgr.getPlayControl().pause();
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PAUSE");
            }
        } else {
            // When checkPlayPermission returns false, the album is not requested.
            if (!checkPlayPermission(true, R.string.dialog_vip_open_listen_quality_tips, true)) {
                return;
            }
            presenter.playAlbum(albumInfo, sourceType.generatePath());
        }
    }

    private void loadData(boolean refresh) {
        // Example: from pageNum 0, two load-mores give 2; a refresh sets it back to 0 and empties
        // the adapter before the new request.
        if (refresh) {
            pageNum = 0;
            adapter.clear();
        } else {
            pageNum++;
        }
        presenter.requestAlbums();
    }

    @Override
    public void onMusicsLoaded(KwList<Music> result, final AlbumInfo albumInfo) {
        // Playback starts at the first track, and the album id is then stored so that a later
        // play-button tap on the same album toggles instead of reloading.
        KwPlayController.getInstance().playList(result.getList(), 0);
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + albumInfo.getId(), true);
        List<Music> list = result.getList();
        // The PLAY log uses the first track's name and is skipped when the list is empty or that
        // name is empty.
        if (list != null && result.getList().size() > 0) {
            Music musicInfo = list.get(0);
            if (musicInfo != null && !TextUtils.isEmpty(musicInfo.name)) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(musicInfo.name);
                ServiceLogUtils.logClick(sourceType.generatePath(), "PLAY");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tear-down order is presenter, player controls, refresh layout, then the adapter; each
        // adapter listener is unset and its field cleared.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (onScreenClickListener != null) {
            onScreenClickListener = null;
        }
        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter.setOnItemClickListener(null);
            onItemClickListener = null;
            adapter.setOnItemPlayClickListener(null);
            onItemPlayClickListener = null;
            adapter = null;
        }
        // Receives the context only after everything above has been released.
        MemLeakUtils.fixLeaks(getContext());
    }
}
