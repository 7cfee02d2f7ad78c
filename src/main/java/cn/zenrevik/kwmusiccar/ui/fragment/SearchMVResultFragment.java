/*
 * Shows MV search results for one keyword as a three-column grid with pull-to-refresh and
 * load-more paging. Views are built and the first request made only in onLazyLoad; each refresh or
 * load-more adjusts page and calls the presenter, which answers through onVideoListLoaded or
 * onLoadFailed. Results accumulate in the videos list, which feeds the adapter and is handed to
 * the MV screen on a tap together with the tapped position. A failed load-more rolls page back so
 * the next attempt asks for the same page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.VideoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mvp.iview.ISearchMVResultView;
import cn.zenrevik.mvp.presenter.SearchMVResultPresenter;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for its presenter and as the tap target of the error and empty state views.
 */
public class SearchMVResultFragment extends BaseMvpFragment<ISearchMVResultView, SearchMVResultPresenter>
        implements ISearchMVResultView , StateUtils.OnScreenClickListener {

    private CommonRefreshLayout refreshLayout;


    private RecyclerView recyclerView;
    private VideoAdapter videoAdapter;

    /**
     * Every video loaded since the last refresh, in load order; only a refresh clears it.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * Zero-based index of the last requested page; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    private int page = 0;
    private int pageSize = 30;

    /**
     * Passed unchanged to every search call; nothing here reassigns it.
     */
    private int searchType = -1;
    private String keyword;

    private NavController navController;
    private StateUtils stateUtils;

    private CommonScrollBar scrollBar;

    /**
     * The keyword comes through this constructor, which also keeps it in the arguments and sets
     * the content layout.
     */
    public SearchMVResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Used when the platform re-creates the fragment. It sets the same layout resource, and
     * onCreate reads keyword back from the arguments.
     */
    public SearchMVResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also fills keyword when the fragment was re-created through the no-argument constructor;
        // without arguments it stays as it was.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
        navController = NavHostFragment.findNavController(this);
    }

    private void initViews(View rootView) {
        // State views start in loading, and stay so until the first result or failure arrives.
        stateUtils = new StateUtils(rootView, this);
        stateUtils.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        scrollBar = rootView.findViewById(R.id.scrollBar);

        recyclerView = rootView.findViewById(R.id.recycle);

        videoAdapter = new VideoAdapter();

        GridLayoutManager layoutManager =  new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL,false);
        // Spacing uses the same span count of 3 as the layout manager.
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(3, (int) getResources().getDimension(R.dimen.x35), true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reports the scroll state of the MV list to the performance monitor
                XpmManager.g.g(2, "MV_LIST", newState);
            }
        });

        videoAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KwMusic kwMusic = new KwMusic();
                // type 3: video playlist
                kwMusic.setType(3);
                // The whole accumulated list goes along, not just the tapped item, together with
                // the tapped index.
                kwMusic.setVideos(videos);
                kwMusic.setPos(position);
                SearchFragmentDirections.ActionSearchFragmentToMvFragment action = SearchFragmentDirections.actionSearchFragmentToMvFragment(kwMusic);

                NavControllerUtils.navigate(navController, action, R.id.searchFragment);
            }
        });

        setupRefresh();

    }

    private void setupRefresh() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SearchMVResultFragment.this.loadData(true);
            }

            @Override
            public void onLoadMore() {
                SearchMVResultFragment.this.loadData(false);

            }
        });
    }

    private void loadData(boolean refresh) {
        if (refresh) {
            // A refresh restarts at page 0 and drops earlier results before the request, so the
            // response is not appended to stale items.
            page = 0;
            videos.clear();
        } else {
            page ++;
        }
        // Needs the presenter attached; onLazyLoad attaches it before the first call.
        presenter.search(searchType, keyword, page, pageSize);

    }

    private void showVideos(List<Video> videos) {
        videoAdapter.setData(videos);
    }

    @Override
    protected void applyDarkMode(boolean dark) {
        super.applyDarkMode(dark);
        // The null checks cover a dark-mode switch before onLazyLoad has built the views.
        if(stateUtils != null) stateUtils.refreshTextColors();
        if(videoAdapter != null) videoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Views must exist before the first request, because the result callbacks use stateUtils
        // and refreshLayout.
        initViews(getRootView());
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    public void onVideoListLoaded(VideoList videoList) {
        stateUtils.hideStateViews();
        // Both are finished because this one handler serves refresh and load-more responses alike.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Video> newVideos = videoList.getVideos();

        videos.addAll(newVideos);


        // Load-more stays on until the count equals the reported total: with total 65 and 30 per
        // page, sizes 30 and 60 keep it on and 65 turns it off.
        if (videos.size() == videoList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }

        showVideos(videos);
    }

    @Override
    protected SearchMVResultPresenter createPresenter() {
        return new SearchMVResultPresenter();
    }


    @Override
    public void onLoadFailed(int error) {
        // Page 0 means a first load or refresh that left nothing to show, so a full-screen state
        // view replaces the list; later pages keep the list and only show a toast.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            // 2: network error, 3: no content
            if (error == 2) {
                stateUtils.showNetworkError();
            } else if (error == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // Undoes the increment from loadData so the next load-more requests this page again.
            page--;
            KwToastUtil.show("网络异常");
        }

    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onLazyLoad never ran and the views were never built.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onScreenClicked() {
        // Retry from a state view: shows loading again and reloads from page 0.
        stateUtils.showLoading();
        loadData(true);
    }
}
