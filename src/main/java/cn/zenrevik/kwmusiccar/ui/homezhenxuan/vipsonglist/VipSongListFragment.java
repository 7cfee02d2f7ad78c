/*
 * Shows a paged list of VIP song lists and lets the user open or play one. Pages are requested
 * from the presenter, which answers through showSongList or showLoadState. The shared page counter
 * is reset on refresh, advanced on load-more and stepped back when a later page fails. Tapping a
 * "songlist" item opens its detail page. The play button pauses or resumes when the item matches
 * the list id last saved in ConfMgr; otherwise it asks the presenter for the tracks, and
 * playSongList plays them and saves the id. The navController is fetched in onCreate, views and
 * the first load are set up in onViewCreated, state views and the presenter link in onLazyLoad,
 * and onDestroyView releases what the view set up.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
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

/**
 * Implements the view callbacks that VipSongListPresenter calls with list data, track lists and
 * error codes.
 */
public class VipSongListFragment extends BaseMvpFragment<VipSongListView, VipSongListPresenter>
        implements VipSongListView {

    /**
     * Zero-based index of the page most recently requested.
     */
    private int page = 0;
    /**
     * Items asked for per request; a reply of at least this many items turns load-more on.
     */
    private int pageSize = 30;

    private RecyclerView recyclerView;
    private HorizontalRefreshLayout refreshLayout;
    private VipSongListAdapter adapter;
    private StateUtils stateUtils;
    private PlayController playController;

    private StateUtils.OnScreenClickListener screenClickListener;
    private HorizontalRefreshLayout.OnRefreshListener refreshListener;

    private NavController navController;

    public VipSongListFragment() {
        this.setTopLayoutRes(R.layout.fragment_title_deep);
        this.setContentLayoutRes(R.layout.fragment_vip_songlist);
    }

    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The background color comes from the current skin, so it follows skin changes when the
        // view is built.
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        TextView titleView = view.findViewById(R.id.text_title_deep);
        titleView.setText(KwApp.getApp().getString(R.string.home_songlist_title));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = super.setupRecyclerView(view, R.id.recycle_view);
        adapter = new VipSongListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "VIP_SONGLIST", newState);
            }
        });
        // listeners are cleared in onDestroyView, so they are created again with each view
        itemClickListener = (clickedAdapter, i) -> onItemClick(clickedAdapter, i);
        adapter.setOnItemClickListener(itemClickListener);
        playClickListener = i -> onItemPlay(i);
        adapter.setOnItemPlayClickListener(playClickListener);
        // The play controller gets this page's source type as its parent path, so its actions are
        // logged under this page.
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());
        setupRefresh();
        // The first page is requested at once, which also clears any items left in the adapter.
        loadData(true);
    }

    /**
     * Pull-to-refresh reloads from page 0; load-more asks for the page after the current one.
     */
    private void setupRefresh() {
        refreshLayout.ensureFooterView();
        refreshListener = new HorizontalRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
        if (refreshLayout != null) {
            refreshLayout.setViewsEnabled(true);
        }
    }

    private BaseKuwoAdapter.OnItemClickListener itemClickListener;

    /**
     * Items whose type is not "songlist" are ignored. For the rest, a SongListInfo is built from
     * the item's id (as a string, so id 123 becomes "123"), image and title. It is passed to the
     * detail page with a source path made of this page's root plus the item title. The navigation
     * is issued from this fragment's destination id, and the same path is logged as an OPEN_PAGE
     * click.
     */
    private void onItemClick(BaseKuwoAdapter adapter, int position) {
        VipSongListInfo data = ((VipSongListAdapter)adapter).getItem(position);
        if (!data.getType().equals("songlist")) {
            return;
        }
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(String.valueOf(data.getId()));
        songListInfo.setImageUrl(data.getImgUrl());
        songListInfo.setName(data.getTitle());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));
        NavControllerUtils.navigate(navController,
                VipSongListFragmentDirections.actionToDetail(songListInfo, songListInfo.getName(), sourceType),
                R.id.vipSongListFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Used as the retry action when the user taps a full-screen state view.
     */
    private void reloadFirstPage() {
        loadData(true);
    }

    private VipSongListAdapter.OnItemPlayClickListener playClickListener;

    /**
     * Matches on the id saved by playSongList. If the saved value is "42" and the item id is 42,
     * the item counts as the same list. Then PLAYING or BUFFERING leads to a pause, and any other
     * status to resuming playback. Either action is logged with the item path. A different list
     * has to pass the VIP permission check before the presenter is asked for its tracks, starting
     * at index 0.
     */
    private void onItemPlay(int selectPos) {
        VipSongListInfo selectItem = adapter.getItem(selectPos);
        String lastPlayListId = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(selectItem.getTitle()));
        boolean isSamePlayItem = lastPlayListId.equals(selectItem.getId() + "");
        if (isSamePlayItem) {
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            boolean playing = status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
            if (playing) {
                ModMgr.getPlayControl().pause();
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PAUSE");
            } else {
                KwPlayController.getInstance().continuePlay(1);
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
            }
            return;
        }

        // 鉴权不通过，直接return
        if (!checkVipPermission(true)) {
            return;
        }

        presenter.requestPlayList(selectItem, 0, sourceType.generatePath());
    }


    /**
     * With true, the counter goes back to 0 and the adapter is cleared before the request. With
     * false, the next page is asked for, so two load-mores after the first page request pages 1
     * and 2.
     */
    private void loadData(boolean showDialog) {
        if (showDialog) {
            page = 0;
            adapter.clear();
        } else {
            page++;
        }
        presenter.requestSongList(page, pageSize);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View contentView = this.getRootView();
        if (null != contentView) {
            screenClickListener = () -> reloadFirstPage();
            stateUtils = new StateUtils(contentView, true, screenClickListener);
        }
        presenter.attachView(this);
    }

    @Override
    protected VipSongListPresenter createPresenter() {
        return new VipSongListPresenter();
    }

    @Override
    public void showLoadState(int errorCode) {
        if (stateUtils == null) {
            return;
        }
        stateUtils.hideStateViews();
        // With no items on screen, the error replaces the list with a full-screen state view;
        // otherwise the list stays and only a toast is shown.
        if (adapter != null && adapter.getItemCount() <= 0) {
            // 3: empty data, 2: no network
            if (errorCode == 3) {
                stateUtils.showEmpty();
            } else if (errorCode == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        } else {
            // A failed later page is asked for again by the next load-more.
            page--;
            showErrorToast(errorCode);
        }

        // Both the load and the refresh indicators are finished as failed, so neither keeps
        // spinning.
        if (null != refreshLayout) {
            refreshLayout.finishLoad(false);
            refreshLayout.finishRefresh(false);
        }

    }

    @Override
    public void showError(int errorCode) {
        if (errorCode == 3) {
            KwToastUtil.show(KwApp.getApp().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            KwToastUtil.show(KwApp.getApp().getString(R.string.network_no_available));
        } else {
            KwToastUtil.show(KwApp.getApp().getString(R.string.server_error));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment instead of per view, so onItemClick can use it after the view
        // is rebuilt.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (screenClickListener != null) {
            screenClickListener = null;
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
            itemClickListener = null;
            adapter.setOnItemPlayClickListener(null);
            playClickListener =null;
            adapter = null;
        }

        MemLeakUtils.fixMemLeak(this.getContext());
    }

    /**
     * A page with fewer than 20 items disables pull-to-refresh. For example, 15 items turn it off
     * and 30 turn it on. Load-more is turned on only after a full page. New items are appended, not
     * replacing the existing ones.
     */
    @Override
    public void showSongList(KwList<VipSongListInfo> musicList) {
        stateUtils.hideStateViews();
        if (musicList.size() < 20) {
            refreshLayout.setRefreshEnabled(false);
        } else {
            refreshLayout.setRefreshEnabled(true);
        }
        refreshLayout.setLoadEnabled(musicList.size() >= pageSize);
        adapter.addData(musicList);
        refreshLayout.finishLoad(true);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void showLoading() {
        // stateUtils may still be null before onLazyLoad, so loading is only shown once it exists.
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void playSongList(KwList<Music> listBean, VipSongListInfo item) {
        KwPlayController.getInstance().play(listBean.getList(), 0);
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", item.getId() + "", true);
    }
}
