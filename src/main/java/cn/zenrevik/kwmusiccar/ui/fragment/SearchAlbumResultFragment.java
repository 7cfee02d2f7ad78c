/*
 * Shows album results as a paged four-column grid, either for a keyword search or for a list
 * identified by a source code, and opens an album's tracks when one is tapped. The keyword or
 * source is stored in the arguments and read back in onCreate. The first page is requested only
 * after onLazyLoad has built the views and attached the presenter. Each request goes through
 * loadAlbums, which moves the page counter. The presenter answers through onAlbumsLoaded, which
 * appends to albumList, or through onLoadError, which shows a state view when the first page fails
 * or rolls the counter back when a later page fails.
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
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchAlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.iview.ISearchAlbumResultView;
import cn.zenrevik.mvp.presenter.SearchAlbumResultPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumResultFragment extends BaseMvpFragment<ISearchAlbumResultView, SearchAlbumResultPresenter> implements ISearchAlbumResultView, StateUtils.OnScreenClickListener {
    private StateUtils stateUtils;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private SearchAlbumAdapter albumAdapter;

    /**
     * Zero-based index of the last page requested; a refresh sets it to 0 and a load-more
     * increments it before the request is sent.
     */
    private int page = 0;
    private final int pageSize = 24;


    private String keyword;
    /**
     * Every album loaded so far across pages; the adapter is given this list after each successful
     * page.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * -1 marks a keyword search; the keyword constructor stores no source, so the getInt fallback
     * in onCreate keeps -1.
     */
    private int source = -1;

    /**
     * The value goes into the argument Bundle as well as the field because Android re-creates
     * fragments through the no-argument constructor and restores only their arguments.
     */
    public SearchAlbumResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    public SearchAlbumResultFragment(int source) {
        this.source = source;
        Bundle args = new Bundle();
        args.putInt("source", source);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }
    public SearchAlbumResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    private void setupRefreshLayout() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbums(true);
            }

            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }
        });
    }

    private void initViews(View v) {
        stateUtils = new StateUtils(v, this);
        stateUtils.showLoading();
        refreshLayout = v.findViewById(R.id.refreshLayout);
        scrollBar = v.findViewById(R.id.scrollBar);
        recyclerView = v.findViewById(R.id.recycle);
        albumAdapter = new SearchAlbumAdapter();
        // The four columns here must match the span count given to the spacing decoration on the
        // next line, which spaces items by the x35 dimension.
        GridLayoutManager songListLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration gridSpacingItemDecoration = new GridSpacingItemSongListDecoration(4, (int) (getResources().getDimension(R.dimen.x35)), true);
        recyclerView.setLayoutManager(songListLayoutManager);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is forwarded to XpmManager under the ALBUM_LIST tag.
                XpmManager.instance.onScrollStateChanged(2, "ALBUM_LIST", newState);
            }
        });

        albumAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                // The album name becomes both the next page's title and the last segment of the
                // statistics source path built from this page's source type.
                String pageName = SourceType.makeNoEmptyStr(albumInfo.getName());
                Bundle bundle = BaseKuwoFragment.createArguments(pageName, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(pageName));
                bundle.putSerializable("album", albumInfo);
                int action;
                // A source of -1 means the list sits in the search screen, so the search-to-album
                // action is used; any other source uses the collection-screen action.
                if (source==-1){
                    action = R.id.action_searchFragment_to_albumMusicFragment;
                }else {
                    action = R.id.action_myCollectionFragment_to_albumMusicFragment;
                }
                Navigation.findNavController(v).navigate(action, bundle);
            }
        });

        setupRefreshLayout();
    }

    private void loadAlbums(boolean refresh) {
        // A refresh empties albumList before the request so that first-page results are not
        // appended to old ones; a load-more only advances the page.
        if (refresh) {
            page = 0;
            albumList.clear();
        } else {
            page++;
        }
        presenter.searchAlbums(source, keyword, page, pageSize);
    }

    private void updateAdapter(List<AlbumInfo> albumInfos) {
        albumAdapter.setData(albumInfos);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the no-argument constructor was used and nothing was set
        // later, which leaves keyword null and source at -1.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source", source);
        }
        NavHostFragment.findNavController(this);
    }

    @Override
    protected void applyDarkMode(boolean isDark) {
        super.applyDarkMode(isDark);
        // stateUtils and albumAdapter are created only in initViews, so they stay null until
        // onLazyLoad has run.
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View v = getRootView();
        // The views must exist before the presenter is attached and the first page is requested,
        // because the result callbacks use refreshLayout and stateUtils.
        initViews(v);
        presenter.attachView(this);
        loadAlbums(true);

    }

    @Override
    public void onLoadError(int errCode) {
        // A page of 0 means the first page failed, so a full-screen state is shown: code 2 gives
        // the network error view, 3 the empty view, and any other code the server error view.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errCode == 2) {
                stateUtils.showNetworkError();
            } else if (errCode == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // Undoing the increment makes the next load-more ask for the same page again; for
            // example, a failed request for page 2 sets page back to 1, and the next onLoadMore
            // requests 2.
            page--;
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onEmptyState() {
    }

    @Override
    public void onScreenClicked() {
        // Retrying from a state view starts over from page 0.
        stateUtils.showLoading();
        loadAlbums(true);
    }

    @Override
    protected SearchAlbumResultPresenter createPresenter() {
        return new SearchAlbumResultPresenter();
    }

    @Override
    public void onAlbumsLoaded(KwList<AlbumInfo> list) {
        stateUtils.hideStateViews();
        // Both finish calls are made because the reply may answer either a refresh or a load-more.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<AlbumInfo> albums = list.getList();
        albumList.addAll(albums);
        // Load-more stays enabled until the collected count equals the server total; with 24 per
        // page and a total of 50, two pages give 48 and it stays on, then a third page of 2
        // reaches 50 and turns it off.
        if (albumList.size() == list.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateAdapter(albumList);
        // The listener, when set, receives the running total of albums rather than the size of
        // this page.
        if (musicListListener != null) {
            musicListListener.onUpdate(albumList.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null if onLazyLoad never ran.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }
}
