/*
 * Shows artist results as a paged four-column grid, either for a keyword search or for a list
 * identified by a source code, and opens an artist's tracks on tap. onLazyLoad builds the views,
 * attaches the presenter and asks for page 0. loadArtists moves the page counter and records in
 * isRefreshing whether the request is a refresh, and onArtistsLoaded uses that flag to decide
 * whether to replace or extend artistList. onLoadError either shows a full-screen state for page 0
 * or rolls back a failed load-more. A ListObserver attached in onCreate and detached in onDestroy
 * triggers a refresh when the data behind certain sources changes.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mvp.iview.ISearchArtistResultView;
import cn.zenrevik.mvp.presenter.SearchArtistResultPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistResultFragment extends BaseMvpFragment<ISearchArtistResultView, SearchArtistResultPresenter> implements ISearchArtistResultView, StateUtils.OnScreenClickListener {
    private StateUtils stateUtils;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private SearchArtistAdapter artistAdapter;

    /**
     * Zero-based index of the last page requested; it is reset to 0 on refresh and increased
     * before each load-more request.
     */
    private int page = 0;
    private final int pageSize = 24;


    private String keyword;
    /**
     * Artists loaded so far; a refresh request leaves it untouched, and only a successful refresh
     * reply or an empty-result error clears it.
     */
    private List<ArtistInfo> artistList = new ArrayList<>();
    /**
     * -1 means a keyword search, and 12, 16 and 19 get special handling below; the keyword
     * constructor stores no source, so the fallback in onCreate keeps -1.
     */
    private int source = -1;

    public SearchArtistResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    public SearchArtistResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * The value is kept in the arguments so that it survives Android re-creating the fragment,
     * which uses the no-argument constructor and restores only the arguments.
     */
    public SearchArtistResultFragment(int source) {
        this.source = source;
        Bundle args = new Bundle();
        args.putInt("source", source);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    private void setupRefreshLayout() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArtists(true);
            }

            @Override
            public void onLoadMore() {
                loadArtists(false);
            }
        });
    }

    private void initViews(View v) {
        stateUtils = new StateUtils(v, this);
        stateUtils.showLoading();

        refreshLayout = v.findViewById(R.id.refreshLayout);
        scrollBar = v.findViewById(R.id.scrollBar);
        recyclerView = v.findViewById(R.id.recycle);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is reported to XpmManager with the ARTIST_LIST tag.
                XpmManager.instance.onScrollStateChanged(2, "ARTIST_LIST", newState);
            }
        });
        artistAdapter = new SearchArtistAdapter();
        // The four columns here must match the span count of the spacing decoration built next.
        GridLayoutManager songListLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration gridSpacingItemDecoration = new GridSpacingItemSongListDecoration(4, (int) (getResources().getDimension(R.dimen.x35)), true);
        recyclerView.setLayoutManager(songListLayoutManager);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        recyclerView.setAdapter(artistAdapter);

        artistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                String pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                Bundle bundle = BaseKuwoFragment.createArguments(pageName, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(pageName));
                bundle.putSerializable("artistInfo", artistInfo);
                // The destination depends on where the list is shown: -1 uses the search-screen
                // action and 16 the collection-screen action, each passing the artist in the
                // bundle along with the search or collection destination id.
                if (source == -1){
                    NavControllerUtils.navigateFrom(Navigation.findNavController(recyclerView),R.id.action_searchFragment_to_artistMusicFragment, bundle,R.id.searchFragment);
                }else if (source == 16){
                    NavControllerUtils.navigateFrom(Navigation.findNavController(recyclerView),R.id.action_myCollectionFragment_to_artistMusicFragment, bundle,R.id.MyCollectionFragment);
                }else {
                    // Any other source goes to the generic music list through Safe Args
                    // directions, which pass the source and the clicked position instead of the
                    // artist object.
                    String pageTitle =  SourceType.makeNoEmptyStr(artistInfo.getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                            .appendChild(pageTitle);
                    LocalHomeFragmentDirections.ActionLocalHomeFragmentToMusicListFragment action = LocalHomeFragmentDirections.actionLocalHomeFragmentToMusicListFragment(source,position,pageTitle,pageTitle,sourceType);
                    NavControllerUtils.navigateWithDirections(NavHostFragment.findNavController(SearchArtistResultFragment.this), action, R.id.LocalHomeFragment);
                }
            }
        });

        setupRefreshLayout();
    }

    /**
     * True when the most recent request was a refresh; onArtistsLoaded reads it.
     */
    private boolean isRefreshing;

    private void loadArtists(boolean refresh) {
        // The flag is set on every request, so only the latest request's kind decides how its
        // reply is merged.
        isRefreshing = refresh;
        if (refresh) {
            page = 0;
        } else {
            page++;
        }
        presenter.search(source, keyword, page, pageSize);
    }

    private void updateAdapter(List<ArtistInfo> artistInfos) {
        artistAdapter.setData(artistInfos);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source", source);
        }

        // The observer is a field initialised with the fragment, so it already exists here; it is
        // detached in onDestroy to match.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, messageObserver);
    }

    @Override
    protected void applyDarkMode(boolean isDark) {
        super.applyDarkMode(isDark);
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        // Both are created in initViews, so they are null until onLazyLoad has run.
        if (artistAdapter != null) {
            artistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View v = getRootView();
        // The views are built before the presenter is attached and page 0 is requested, since the
        // callbacks use refreshLayout and stateUtils.
        initViews(v);
        presenter.attachView(this);
        loadArtists(true);

    }

    @Override
    public void onLoadError(int errCode) {
        // A first-page failure shows a full-screen state: code 2 gives the network error view, 3
        // the empty view, and any other code the server error view.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errCode == 2) {
                stateUtils.showNetworkError();
            } else if (errCode == 3) {
                // A refresh does not clear the list up front, so an empty result must clear it
                // here, or the previous results would remain under the empty view.
                artistList.clear();
                updateAdapter(artistList);
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            // Rolling back means the next load-more retries the same page; a failed request for
            // page 3 returns page to 2, so the next attempt asks for 3 again.
            page--;
            refreshLayout.finishLoadMore(false);
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onEmptyState() {
    }

    @Override
    public void onScreenClicked() {
        // Retrying from a state view restarts at page 0.
        stateUtils.showLoading();
        loadArtists(true);
    }

    @Override
    protected SearchArtistResultPresenter createPresenter() {
        return new SearchArtistResultPresenter();
    }

    @Override
    public void onArtistsLoaded(KwList<ArtistInfo> list) {
        // Both finish calls are made because the reply may answer either a refresh or a load-more.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        stateUtils.hideStateViews();
        List<ArtistInfo> artists = list.getList();
        // Clearing only on the reply keeps the old results visible while a refresh is pending;
        // with 48 artists shown, a refresh reply of 24 replaces them and leaves 24.
        if (isRefreshing){
            artistList.clear();
        }
        artistList.addAll(artists);
        // Load-more is turned off once the collected count equals the server total; for example,
        // 24 + 24 = 48 with a total of 48 turns it off.
        if (artistList.size() == list.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateAdapter(artistList);
        // The listener gets the total number of artists held, not the size of this page.
        if (musicListListener != null) {
            musicListListener.onUpdate(artistList.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null when onLazyLoad never ran.
        if (refreshLayout != null) {
            refreshLayout.release();
        }

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, messageObserver);
    }

    // Reloads the list when the music list behind the current source changes
    private ListObserver messageObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String message, List<Music> files1, List<Music> files2) {
            // Only sources 12, 16 and 19 react, and each reacts by refreshing from page 0: 12 on
            // the download.finish message, 16 on one specific message string, and 19 only when
            // both music lists are null; every other source ignores updates.
            switch (source){
                case 12:
                    if (message.equals("download.finish")) {
                        loadArtists(true);
                    }
                    break;
                case 16:
                    if (message.equals("我喜欢听")) {
                        loadArtists(true);
                    }
                    break;
                case 19:
                    if (files1==null && files2 ==null){
                        loadArtists(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
