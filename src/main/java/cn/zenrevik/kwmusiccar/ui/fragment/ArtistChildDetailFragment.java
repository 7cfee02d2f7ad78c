/*
 * Shows artists for one type id and letter in a four-column grid, loading them page by page
 * through ArtistPresenter. loadData drives the paging: a refresh resets the page counter and
 * clears the accumulated list, and a load-more advances the counter. The presenter answers through
 * showArtists or onLoadError, which finish the refresh layout and then either append the results
 * or roll the page back. StateUtils overlays the loading and error views, and a tap on its error
 * screen starts a fresh load. Tapping an artist navigates to the artist music screen with that
 * artist in the arguments.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mvp.iview.IArtistView;
import cn.zenrevik.mvp.presenter.ArtistPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class ArtistChildDetailFragment extends BaseMvpFragment<IArtistView, ArtistPresenter> implements IArtistView, StateUtils.OnScreenClickListener {

    private int typeId;
    private String letter;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private ArtistAdapter adapter;
    /**
     * Holds every page received since the last refresh, and the adapter is handed this whole list
     * each time.
     */
    private List<ArtistInfo> artistInfos = new ArrayList<>();
    private StateUtils stateUtils;

    private NavController navController;

    /**
     * Zero-based page index sent to the presenter. It is raised before a load-more request and
     * lowered again if that request fails, so a retry asks for the same page.
     */
    private int page = 0;
    private int pageSize = 24;

    /**
     * Fragment re-creation needs a public no-arg constructor. It sets the same content layout, and
     * onCreate reads typeId and letter back from the arguments.
     */
    public ArtistChildDetailFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * The values go into both the fields and the arguments Bundle. The first instance can use them
     * at once, and a recreated one gets them back.
     */
    public ArtistChildDetailFragment(int typeId, String letter) {
        this.typeId = typeId;
        this.letter = letter;
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putString("letter", letter);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Pull-to-refresh maps to loadData(true), and reaching the end maps to loadData(false).
     */
    private void setupRefresh() {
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
     * Example with pageSize 24: a refresh asks for page 0, and two load-mores then ask for pages 1
     * and 2, each result being appended in showArtists.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            artistInfos.clear();
        } else {
            page++;
        }
        presenter.loadArtistsByType(typeId,letter, page, pageSize);
    }

    @Override
    protected void applyDarkMode(boolean isDeep) {
        super.applyDarkMode(isDeep);
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onLoadError(int state) {
        // A failure on page 0 shows a full-screen state: state 2 gives the network error view, 3
        // the empty view, and any other value the server error view. A failed load-more keeps the
        // list, rolls page back by one and shows a toast instead.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (state == 2) {
                stateUtils.showNetworkError();
            } else if (state == 3) {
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
    public void onScreenClick() {

    }

    @Override//再次点击
    public void onScreenClicked() {
        // Switches the overlay back to loading and restarts from page 0.
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    protected ArtistPresenter createPresenter() {
        return new ArtistPresenter();
    }


    @Override
    public void showArtists(KwList<ArtistInfo> list) {
        Log.e("kuwolog", "onFragmentResume hideStateView");
        stateUtils.hideStateViews();
        // Both finish calls are made because this one callback answers both a refresh and a
        // load-more.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        artistInfos.addAll(list.getList());
        // Load-more stays on only while the accumulated count differs from the server total. For
        // example, with a total of 50 and pages of 24, the list grows to 24, 48 and then 50, and
        // the third page turns load-more off.
        if (artistInfos.size() == list.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        adapter.setData(artistInfos);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default is the current field value, so a missing key keeps what the constructor
            // set; letter becomes null if its key is missing.
            typeId = getArguments().getInt("typeId", typeId);
            letter = getArguments().getString("letter");
        }
        // Looked up once here and reused by the item click handler for navigation.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is only assigned in onViewCreated, so it can still be null here.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new StateUtils is bound to each new view and stays in the loading state until the
        // first result or error arrives.
        stateUtils = new StateUtils(view, this);
        stateUtils.showLoading();
        // The view lookups and grid setup run only while recyclerView is still unset. The adapter,
        // its click listener and the refresh listener below are set on every call.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recycle);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            scrollBar = view.findViewById(R.id.scrollBar);
            // Four columns, matched by the four-column spacing decoration.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
            GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(4, (int) getResources().getDimension(R.dimen.x29), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    XpmManager.g.g(2, "ARTIST_LIST", newState);
                }
            });
        }

        adapter = new ArtistAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                // The artist name, passed through SourceType.makeNoEmptyStr, becomes the first
                // argument of createArguments and the last segment of the source path. That path
                // is also logged as an OPEN_PAGE click.
                String curtagname = SourceType.makeNoEmptyStr(artistInfo.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(curtagname);
                Bundle bundle = BaseKuwoFragment.createArguments(curtagname, sourceType);
                bundle.putSerializable("artistInfo", artistInfo);
                NavControllerUtils.navigate(navController, R.id.action_artistFragment_to_artistMusicFragment, bundle, R.id.artistFragment);
                ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
            }
        });
        setupRefresh();
        // The view is attached before the first loadData so the presenter's answer reaches this
        // fragment.
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    public void pausePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Pausing moves focus to the fragment's root view; getView returns null once the view is
        // gone, hence the check.
        View v = getView();
        if (v != null) {
            v.requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume" + typeId + "--" + letter);
    }
}
