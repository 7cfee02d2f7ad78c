/*
 * Shows song-list categories as a four-column grid. Tapping a cell opens the song sheet page for
 * that category and logs the click. Categories come from the constructor, or are read back from
 * the arguments in onCreate when the fragment is rebuilt with the no-arg constructor. Views are
 * built only in onLazyLoad, and scroll-state changes are reported to XpmManager.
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

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.ClassifiedSongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

public class SongListFragment extends LazyLoadFragment {

    private NavController navController;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private ClassifiedSongListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private KwList<CategoryListInfo> categories;
    private View rootView;

    private void bindScrollBar() {
        // The refresh layout drives the scroll bar, so this must run after both are found in
        // initViews.
        refreshLayout.setScrollBar(scrollBar);
    }


    private void initViews(View view) {

        navController = NavHostFragment.findNavController(this);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        // The column count of 4 must match the layout manager's span count, or the spacing is
        // computed for the wrong number of columns.
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(4, (int) getResources().getDimension(R.dimen.x35), true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter holds the same list reference as the fragment, so notifyDataSetChanged in
        // onLazyLoad redraws that list without a new adapter.
        adapter = new ClassifiedSongListAdapter(categories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports every scroll state change under the category page's key so scrolling can
                // be tracked for this screen.
                XpmManager.instance.onScrollStateChanged(2, "SONGLIST_CATEGORY", newState);

            }
        });
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                CategoryListInfo categoryListInfo = (CategoryListInfo) adapter.getItem(position);
                // The cleaned name is used both as the next page's title argument and as the child
                // segment appended to this page's source path.
                String name = SourceType.makeNoEmptyStr(categoryListInfo.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name);
                // 源数据通过Bundle传递
                Bundle bundle = BaseKuwoFragment.createArguments(name, sourceType);
                // The next page reads this key back through SongSheetFragmentArgs to get its
                // category.
                bundle.putSerializable("categoryListInfo", categoryListInfo);
                NavControllerUtils.navigateWithArgs(navController, R.id.action_classifiedFragment_to_songSheetFragment, bundle, R.id.songListTypeDetailFragment);
                // Logged after navigation, with the full path built from this page's source type
                // plus the category name.
                ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
            }

        });

        bindScrollBar();
    }

    /**
     * Categories arrive through the constructor, which also keeps them in the arguments. With the
     * no-arg constructor, onCreate reads categories back from them.
     */
    public SongListFragment(KwList<CategoryListInfo> sub) {
        categories = sub;
        Bundle args = new Bundle();
        args.putSerializable("categories", sub);
        setArguments(args);
        setContentLayoutRes(R.layout.only_recycleview);
    }
    public SongListFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the arguments lack the key, categories becomes null and the adapter is built with
            // null.
            categories = (KwList<CategoryListInfo>) getArguments().getSerializable("categories");
        }
    }


    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
        rootView = getRootView();
        // Views are built only on first lazy load, so refreshLayout stays null until then, which
        // is why onDestroy checks it.
        initViews(rootView);
        // Only the page at index 0 draws its categories right away. A missing "index" defaults to
        // -1, which does not.
        if(getArguments() != null && getArguments().getInt("index", -1) == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            // Releasing the layout here also covers a fragment that was shown but never scrolled.
            refreshLayout.release();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void pausePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() +"@"+ getPageTag()+" onFragmentPause");
        if (getView() != null) {
            // Moves focus onto this page's root view when the page is paused.
            getView().requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() +"@"+ getPageTag()+" onFragmentResume");
    }

    @Override
    public void restorePageState(Bundle bundle) {
        super.restorePageState(bundle);
    }

    @Override
    public Bundle savePageState() {
        Bundle savedState = super.savePageState();

        return savedState;
    }
}
