/*
 * Pages through the song sheets of one category, 20 per request, inside a horizontal refresh
 * layout, and opens a sheet's detail page on tap. A refresh resets page to 0 and clears the list;
 * a load-more increments page before asking the presenter. onDataLoaded appends the results and
 * hands the whole list to the adapter. onLoadError either shows a full-screen state view for the
 * first page or rolls page back for a later one. onClick handles the top bar: search, home, relax
 * and back.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.MemLeakUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SongSheetAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.HorizontalRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ISongSheetView;
import cn.zenrevik.mvp.presenter.SongSheetPresenter;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class SongSheetFragment extends BaseMvpFragment<ISongSheetView, SongSheetPresenter>
        implements ISongSheetView, View.OnClickListener, StateUtils.OnScreenClickListener {
    /**
     * Zero-based page index; it is reset on refresh, incremented on load-more and decremented when
     * a load-more fails.
     */
    private int page = 0;
    private int pageSize = 20;
    private NavController navController;
    private CategoryListInfo categoryInfo;
    private RecyclerView recyclerView;
    private HorizontalRefreshLayout refreshLayout;
    /**
     * One growing list that holds every loaded page; it is passed to the adapter as a whole after
     * each load.
     */
    private List<SongListInfo> songSheets = new ArrayList<>();
    private SongSheetAdapter adapter;
    private StateUtils stateUtils;
    private HorizontalRefreshLayout.OnRefreshListener refreshListener;

    {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_songsheet);
    }

    private void initRefresh() {
        refreshLayout.ensureHeaderView();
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
    }


    private void initAdapter() {
        adapter = new SongSheetAdapter();
        adapter.setOnItemClickListener((adapter, position) -> {
            onItemClick(adapter, position);
        });
    }

    private void onItemClick(BaseKuwoAdapter adapter, int position) {

        SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
        String name = SourceType.makeNoEmptyStr(songListInfo.getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name);
        // Passes the sheet, its title and the extended source path; SongListDetailFragment reads
        // the sheet back from these arguments in onCreate.
        SongSheetFragmentDirections.ActionSongSheerFragmentToSongListDetailFragment actionSongSheerFragmentToSongListDetailFragment = SongSheetFragmentDirections.songSheetToSongListDetail(songListInfo, name, sourceType);
        NavControllerUtils.navigateWithDirections(navController, actionSongSheerFragmentToSongListDetailFragment, R.id.songSheetFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");

    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            // Clearing here, before the request, means a failed refresh leaves the list empty and
            // the error state view covers it.
            songSheets.clear();
        } else {
            ++page;
        }
        presenter.loadSongSheets(categoryInfo, page, pageSize);

    }

    private void updateAdapter(List<SongListInfo> songSheets) {
        adapter.setData(songSheets);
    }

    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (isDeepMode)
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        else
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        // The adapter is null if the skin changes before onViewCreated; otherwise the rows are
        // redrawn to take the new colors.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
        presenter.attachView(this);
    }

    @Override
    public void onLoadError(int error) {
        // Page 0 means a first load or a refresh, so the error replaces the screen with a state
        // view chosen by the error code (2 network, 3 empty, anything else server).
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (error == 2) {
                stateUtils.showNetworkError();
            } else if (error == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoad(false);
            // Rolls back the increment from loadData. For example, page 2 becomes 3 on load-more,
            // and after the failure it is 2 again, so the next attempt asks for page 3 once more.
            --page;
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        // Retries with the current page and keeps the list as it is, unlike a refresh.
        presenter.loadSongSheets(categoryInfo, page, pageSize);
    }

    @Override
    protected SongSheetPresenter createPresenter() {
        return new SongSheetPresenter();
    }

    @Override
    public void onDataLoaded(List<SongListInfo> data) {
        stateUtils.hideStateViews();
        refreshLayout.finishLoad(true);
        refreshLayout.finishRefresh(true);
        songSheets.addAll(data);
        // The literal 20 equals pageSize. For example, a reply of 7 rows turns setRefreshEnabled
        // off, while a full 20-row reply turns it back on.
        if (data.size() < 20) {
            refreshLayout.setRefreshEnabled(false);
        } else {
            refreshLayout.setRefreshEnabled(true);
        }
        updateAdapter(songSheets);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                SearchFragment.navigateToSearch(v);
                break;
            case R.id.iv_top_home: {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is added so the home screen opens as its own task when started from
                // this fragment.
                startActivity(intent);
                break;
            }

            case R.id.iv_top_relax:
                RelaxFragment.navigateToRelax(v, getPageSourceType());
                break;

            case R.id.tv_icon_back: {
                navController.popBackStack();
            }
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
    public void onDestroy() {
        super.onDestroy();
        // Both references are dropped after release, so anything that runs after destroy sees null
        // instead of a released layout.
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }

        MemLeakUtils.fixLeak(getContext());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SongSheetFragmentArgs songSheetFragmentArgs = SongSheetFragmentArgs.fromBundle(getArguments());
        // The category comes from the key that SongListFragment put into the arguments.
        categoryInfo = songSheetFragmentArgs.getCategoryListInfo();

        recyclerView = super.setupRecyclerView(view, R.id.recycle_view);
        stateUtils = new StateUtils(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_content);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.onScrollStateChanged(2, "SONGLIST_CATEGORY_LIST", newState);


            }
        });
        AutoSplitTextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(categoryInfo.getName());
        initAdapter();
        recyclerView.setAdapter(adapter);
        // The first page is requested before the refresh listener is set and the loading view is
        // shown. The presenter's reply later hides the loading view in onDataLoaded or replaces it
        // in onLoadError.
        loadData(true);
        initRefresh();
        stateUtils.showLoading();
        // Applied last, once the adapter exists, so the first draw already uses the current skin.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    @Override
    public void onLoadEmpty() {
    }
}
