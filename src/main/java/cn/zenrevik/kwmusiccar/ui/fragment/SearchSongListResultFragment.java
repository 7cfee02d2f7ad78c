/*
 * Shows song lists as a four-column grid. These are either search results for a keyword or, when
 * built with a search type, lists reached from the my-collection screen; searchType -1 marks the
 * search case. loadData asks the presenter for pages of 30. onSongListLoaded appends each page,
 * turns load-more on or off and reports the count. onLoadError shows an error view or rolls back
 * the page. Clicking a card opens the song-list detail through the navigation action that matches
 * searchType. The first successful load also reports the time since the lazy load began.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchSongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mvp.iview.ISearchSongListResultView;
import cn.zenrevik.mvp.presenter.SearchSongListResultPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class SearchSongListResultFragment extends BaseMvpFragment<ISearchSongListResultView, SearchSongListResultPresenter> implements ISearchSongListResultView, StateUtils.OnScreenClickListener {
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchSongListAdapter songListAdapter;
    /**
     * -1 means a keyword search. Any other value changes the navigation action and the load-time
     * log type.
     */
    private int searchType = -1;
    private List<SongListInfo> songList = new ArrayList<>();
    private String keyword;
    private int page = 0;
    private int pageSize = 30;
    private CommonScrollBar scrollBar;
    private StateUtils stateUtils;

    /**
     * onCreate reads keyword and searchType from the arguments, so either constructor's values
     * come back after a rebuild.
     */
    public SearchSongListResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    public SearchSongListResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Leaves keyword null, so the presenter receives only the type.
     */
    public SearchSongListResultFragment(int searchType) {
        this.searchType = searchType;
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }


    private void initRefresh() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * Must run before the presenter is attached, since both load callbacks use stateUtils and
     * refreshLayout.
     */
    private void initView(View rootView) {

        stateUtils = new StateUtils(rootView, this);
        stateUtils.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        songListAdapter = new SearchSongListAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(4,
                (int) getResources().getDimension(R.dimen.x36), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(songListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "SONGLIST", newState);
            }
        });
        songListAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
                String name = SourceType.makeNoEmptyStr(songListInfo.getName());
                // The detail page's source path is this page's root plus the clicked list's name.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name);
                NavDirections action;
                // The action must start from the screen the user came from: the search screen when
                // searchType is -1, otherwise the my-collection screen.
                if (searchType == -1) {
                    action = SearchFragmentDirections.actionSearchFragmentToSongListDetailFragment(songListInfo, name, sourceType);
                } else {
                    action = MyCollectionFragmentDirections.actionMyCollectionFragmentToSongListDetailFragment(songListInfo, name, sourceType);
                }
                Navigation.findNavController(rootView).navigate(action);
            }
        });
        initRefresh();
    }

    /**
     * A refresh resets page to 0 and clears songList; a load-more advances the page. With 30 per
     * page, a third request asks for page 2.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            page = 0;
            songList.clear();
        } else {
            page++;
        }
        presenter.search(searchType, keyword, page, pageSize);
    }

    private void refreshAdapter() {
        songListAdapter.setData(songList);
    }

    /**
     * The null checks allow a skin change before initView has built the views.
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Every lazy load restarts the timing.
        loadStartTime = SystemClock.elapsedRealtime();
        initView(getRootView());
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    protected SearchSongListResultPresenter createPresenter() {
        return new SearchSongListResultPresenter();
    }

    /**
     * Load-more is turned off only when the collected count equals the total, and on otherwise.
     * For a total of 70 it stays on after 30 and 60 lists and turns off at 70. The listener
     * receives the new count.
     */
    @Override
    public void onSongListLoaded(KwList<SongListInfo> kwList) {
        stateUtils.hideStateViews();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> songListInfoList = kwList.getList();
        songList.addAll(songListInfoList);
        if (songList.size() == kwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshAdapter();
        if (musicListListener != null) {
            musicListListener.onUpdate(songList.size());
        }
        // The time since the lazy load started is sent only while loaded is false and the span is
        // positive. Setting loaded afterwards stops later pages and refreshes from sending it
        // again.
        long loadEnd = SystemClock.elapsedRealtime();
        long load = loadEnd - loadStartTime;
        if (!loaded && load > 0) {
            String type = searchType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST";
            PageLoadLog.Properties properties = new PageLoadLog.Properties(type).putTime(load);
            PageLoadLog.send(properties);
            loaded = true;
        }
    }

    /**
     * On page 0, code 2 shows the network error, code 3 shows the empty view and any other code
     * shows the server error. A failed load-more moves page back by one, so the retry asks for the
     * same page, and shows a toast.
     */
    @Override
    public void onLoadError(int errorCode) {
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateUtils.showNetworkError();
            } else if (errorCode == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onEmptyState() {

    }

    /**
     * Tapping a state view retries from page 0.
     */
    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadData(true);
    }


    /**
     * Keeps the current searchType when the arguments have no "searchType" entry, as with the
     * keyword constructor.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            searchType = getArguments().getInt("searchType", searchType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout exists only if initView ran.
        if(refreshLayout!=null){
            refreshLayout.release();
        }

    }
}
