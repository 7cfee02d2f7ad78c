/*
 * Shows a paged list of daily-recommendation songs in a RecyclerView. The presenter is attached on
 * lazy load and asked for page 0, each load-more asks for the next page, and showMusicList appends
 * every delivered page to both musicList and the adapter. showLoadError shows a full-screen empty,
 * network or server state only while nothing has loaded; otherwise it rolls the page counter back.
 * Play-control and download observers are registered in onViewCreated, removed in onDestroyView,
 * and redraw the list in between.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.DownloadMgrObserver;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.DailyRecommendItemDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommendListFragment extends BaseMvpFragment<DailyRecommendListView, DailyRecommendListPresenter> implements
        DailyRecommendListView, StateUtils.OnScreenClickListener, BaseKuwoAdapter.OnItemClickListener, CommonRefreshLayout.OnRefreshListener {
    private static final String TAG3 = DailyRecommendListFragment.class.getSimpleName();
    /**
     * Bundle key under which pageSize survives recreation.
     */
    private static final String KEY_PAGE_SIZE = "page_size";
    /**
     * Every song delivered so far across all pages, or null before the first page. showLoadError
     * uses its emptiness to choose between a full-screen state and a silent page rollback.
     */
    private List<Music> musicList;
    private StateUtils stateUtils;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private DailyRecommendListAdapter adapter;
    /**
     * Zero-based index of the last page requested. onLoadMore pre-increments it, and showLoadError
     * decrements it after a later page fails.
     */
    private int page = 0;
    /**
     * Songs per request. It stays 0 with the no-argument constructor unless onCreate restores a
     * saved value.
     */
    private int pageSize;

    /**
     * With this constructor, pageSize comes only from the saved state restored in onCreate.
     */
    public DailyRecommendListFragment() {
        setContentLayoutRes(R.layout.fragment_daily_recommend_detail);
    }

    public DailyRecommendListFragment(int pageSize) {
        this.pageSize = pageSize;
        setContentLayoutRes(R.layout.fragment_daily_recommend_detail);
    }

    @Override
    protected DailyRecommendListPresenter createPresenter() {
        return new DailyRecommendListPresenter();
    }

    /**
     * Called for each loaded page. It hides the state views, ends the load-more animation and tags
     * the songs with this page's source type before storing them. It appends rather than replaces,
     * so page 0 followed by page 1 leaves both pages in the list.
     */
    @Override
    public void showMusicList(List<Music> musicList) {
        if (null != stateUtils) {
            stateUtils.hideStateViews();
        }
        if (null != refreshLayout) {
            refreshLayout.finishLoadMore(true);
        }
        if (this.musicList == null) {
            this.musicList = new ArrayList<>();
        }
        MusicListUtils.applySourceType(musicList, getPageSourceType(), true);
        this.musicList.addAll(musicList);
        adapter.addData(musicList);

    }

    /**
     * Loading starts only here, on first visibility, with page 0; the view is attached first so
     * the results have a target.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
        presenter.loadData(page, pageSize);
    }

    private void initRefreshLayout() {
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void showLoading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showLoadError(int errMsg) {
        // Before onViewCreated there are no state views, so the error is dropped entirely,
        // including the page rollback.
        if (null == stateUtils) {
            return;
        }
        stateUtils.hideStateViews();
        if (null != refreshLayout) {
            refreshLayout.finishLoadMore(true);
        }
        // The error code picks the full-screen state: 3 shows empty, 2 shows a network error, and
        // any other code shows a server error.
        if (musicList == null || musicList.size() == 0) {
            if (errMsg == 3) {
                stateUtils.showEmpty();
            } else if (errMsg == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        } else {
            // With songs already shown, the failure came from a load-more. Stepping back lets the
            // next load-more ask for the same page again: page 2 fails, page becomes 1, and the
            // next onLoadMore requests 2.
            page--;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the RecyclerView receives it two lines below.
        createAdapter();
        recyclerView = setupRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        // Needs both refreshLayout and scrollBar, which are looked up just above.
        initRefreshLayout();

        // Loading is shown at once, and the first page request comes later from onLazyLoad.
        stateUtils = new StateUtils(view, this);
        stateUtils.showLoading();
        // These are attached here and detached in onDestroyView, so the observers touch the
        // adapter only while the view exists.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
    }

    @Override
    protected RecyclerView setupRecyclerView(@NonNull View view, int recyclerViewRes) {
        RecyclerView recyclerView = view.findViewById(recyclerViewRes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DailyRecommendItemDecoration(5, 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "DAILYRECOMMEND", newState);
            }
        });
        return recyclerView;
    }


    /**
     * Retry from the state view, which restarts at page 0 with the same page size.
     */
    @Override
    public void onScreenClicked() {
        page = 0;
        presenter.loadData(page, pageSize);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
        // Plays the adapter's whole list starting at the clicked position, not just the tapped
        // song.
        KwPlayController.getInstance().play(((DailyRecommendListAdapter) adapter).getDataList(), position);
        // After playback starts, the stored previous-play-list source is reset to an empty string.
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "", true);
        // Redraws every row so that each one reflects the new playback.
        this.adapter.notifyDataSetChanged();

        Music music = ((DailyRecommendListAdapter) adapter).getItem(position);
        if (music != null) {
            // The click is logged only for songs with a name, under a path built from this page's
            // source type plus that name.
            if (!TextUtils.isEmpty(music.name)) {
                ServiceLogUtils.logClick(SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(music.name).generatePath(true), "PLAY");
            }
        }

    }


    /**
     * Pre-increments the page, so after page 0 the first load-more requests page 1.
     */
    @Override
    public void onLoadMore() {
        presenter.loadData(++page, pageSize);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores pageSize after recreation, falling back to the current value when the key is
        // absent.
        if (savedInstanceState != null) {
            pageSize = savedInstanceState.getInt(KEY_PAGE_SIZE, pageSize);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE_SIZE, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != refreshLayout) {
            refreshLayout.release();
        }
        // Mirrors the two attachMessage calls in onViewCreated.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
    }

    private void createAdapter() {
        adapter = new DailyRecommendListAdapter();
        adapter.setOnItemClickListener(this);
    }

    /**
     * Either part may still be null if this runs before onViewCreated, so each is updated only
     * when present; the adapter is switched to deep mode and fully redrawn.
     */
    @Override
    public void applyDarkMode(boolean isDarkMode) {
        if (null != stateUtils) {
            stateUtils.refreshTextColors();
        }
        if (null != adapter) {
            this.adapter.setDeepMode(isDarkMode);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each reported real-play, pause or play event redraws the whole list.
     */
    private IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            adapter.notifyDataSetChanged();
        }

    };
    //    下载监听
    private IDownloadMgrObserver downloadObserver = new DownloadMgrObserver() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            KwLog.logInfo(TAG3, String.format(" IDownloadObserver_OnStateChanged music:%s downloadState:%s", task.music.name, task.state));
            // Other download states are only logged; only a finished download redraws the list.
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int errorCode, String reason) {
            // An errorCode of 0 shows the start-downloading text after the song name, and any
            // other code shows the given reason instead.
            if (errorCode == 0) {
                KwToastUtil.showToast(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            } else {
                KwToastUtil.showToast(music.name + " " + reason);
            }
        }
    };
}
