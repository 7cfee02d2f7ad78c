/*
 * Screen listing the playlists the user created, as a four-column grid. When the view is created
 * it builds the title bar, list and play controller, reads the lists from the list manager into
 * musicLists, and hands them to the adapter or shows an empty state; resumePage repeats that read.
 * Tapping a tile navigates to that list with a source path rooted at this page. The play
 * controller lives from view creation until onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MyMusicListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class MyMusicListFragment extends LazyLoadFragment
        implements StateUtils.OnScreenClickListener {
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private PlayController playController;
    private MyMusicListAdapter adapter;
    /**
     * Reused across reloads: loadUserLists clears and refills this same list before passing it to
     * the adapter.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private View reButton;

    protected StateUtils stateUtils = null;

    public MyMusicListFragment() {
        // The title-bar and list layouts are fixed here, before any view exists.
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_music_list);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void initViews(View rootView) {
        TextView mTxtTitle = rootView.findViewById(R.id.text_title);
        rootView.findViewById(R.id.ll_content);
        mTxtTitle.setText(getString(R.string.text_mylist));
        // stateUtils, and later reButton, must exist before loadUserLists at the end of this
        // method, because updateEmptyState uses both.
        stateUtils = new StateUtils(rootView, this);
        playController = new PlayController(rootView);
        playController.setParentPagePath(getPageSourceType());

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);

        recyclerView = rootView.findViewById(R.id.recycle_view);
        // The span count of 4 must match the decoration's 4, which spaces items by column.
        // getDimension returns pixels as a float, and the int cast truncates it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration gridSpacingItemSongListDecoration =
                new GridSpacingItemSongListDecoration(4, (int) getResources().getDimension(R.dimen.x36), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(gridSpacingItemSongListDecoration);
        adapter = new MyMusicListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change is passed on with the MINE_USER_SONGLIST tag and the
                // new state.
                XpmManager.g.g(2, "MINE_USER_SONGLIST", newState);
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);

        bindScrollBar();
        reButton = rootView.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);
        View tv_icon_back = rootView.findViewById(R.id.tv_icon_back);
        tv_icon_back.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        View ivSearch = rootView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(v -> {
            SearchFragment.navigateToSearch(v);
        });
        // Loaded after the adapter and reButton are ready; applyDarkMode then repaints the already
        // filled adapter.
        loadUserLists();
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void onItemClick(BaseKuwoAdapter adapter, int position) {
        // The name passes through makeNoEmptyStr and is then reused for two arguments and as the
        // child appended to this page's source path. position is the adapter index of the tapped
        // tile.
        String name = SourceType.makeNoEmptyStr(((MusicList) adapter.getItem(position)).getName());
        MyMusicListFragmentDirections.ActionMyMusicListFragmentToMusicListFragment action =
                MyMusicListFragmentDirections.actionToMusicList(13, position, name, name,
                        SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name));

        NavHostFragment.findNavController(this).navigate(action);
    }

    private void loadUserLists() {
        // Clearing first keeps repeated loads from resumePage from adding the same lists twice.
        musicLists.clear();
        List<MusicList> list = ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE);
        musicLists.addAll(list);

        updateEmptyState();
    }

    private void updateEmptyState() {
        // On an empty list the adapter gets no new data; the empty view is shown and the retry
        // button stays hidden.
        if (musicLists == null || musicLists.size() <= 0) {
            reButton.setVisibility(View.GONE);
            stateUtils.showEmpty();
        } else {
            adapter.setData(musicLists);
        }
    }

    @Override
    protected void applyDarkMode(boolean deep) {
        super.applyDarkMode(deep);
        // Picks the background colour for deep or normal mode from the skin manager.
        if (deep) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // Both fields are set only in initViews, so these guards cover a call made before the
        // views exist.
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (adapter != null) {
            // Full rebind, so every tile redraws in the new colours.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released and nulled so a second call finds nothing to release; the next onViewCreated
        // builds a new controller.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view setup, including the first data load, happens once the view exists.
        initViews(view);
    }

    @Override
    public void onScreenClicked() {
    }

    @Override
    public void resumePage() {
        // Base first, then the reload; because the reload re-runs updateEmptyState, deleting the
        // last list switches this screen to the empty view.
        super.resumePage();
        // Shown again, e.g. back from a list whose songs changed: the counts are read anew.
        loadUserLists();
    }
}
