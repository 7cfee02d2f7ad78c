/*
 * Shows the user's collected vinyl albums in a scrolling list and opens an album's song list when
 * it is tapped. The collection observer is attached in onCreate and detached in onDestroy, while
 * the views and adapter are only built when lazy loading runs. refreshList is the single path that
 * pulls the collection, feeds the adapter and toggles the empty state. It is reached from lazy
 * load, from observer changes and from taps on the state view, and until lazy load has run it
 * returns without touching any view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalVinylAlbumlistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.Vinyl.IVinylCollectListObserver;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.List;

/**
 * 黑胶专辑列表
 */
public class LocalVinylAlbumFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private LocalVinylAlbumlistAdapter adapter;
    private StateUtils stateUtils;

    public LocalVinylAlbumFragment() {
        // Only the layout is set here; the views are looked up later in initViews, once lazy load
        // supplies the root view.
        setContentLayoutRes(R.layout.only_recycleview);
    }



    /**
     * 初始化view
     */
    private void initViews(View rootView) {
        // The state helper gets this fragment as its click listener, so a tap on the state view
        // calls onScreenClicked.
        stateUtils = new StateUtils(rootView, this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);

        adapter = new LocalVinylAlbumlistAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        // The decoration is given a span of 4 and the x36 dimension as its gap.
        GridSpacingItemSongListDecoration songListDecoration =
                new GridSpacingItemSongListDecoration(4,(int) getResources().getDimension(R.dimen.x36), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(songListDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                final VinylAlbumInfo info = (VinylAlbumInfo) adapter.getItem(position);
                // The album name goes through makeNoEmptyStr and then serves both as the title
                // argument and as the last node of the source path, which is appended to this
                // page's path.
                String name = SourceType.makeNoEmptyStr(info.getmName());
                SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(name);

                NavController navController = Navigation.findNavController(rootView);
                // The album, its name and the source path go to the collection page's directions,
                // with R.id.MyCollectionFragment passed alongside.
                NavControllerUtils.navigateDirections(navController,MyCollectionFragmentDirections.actionMyCollectionFragmentToVinylMusicFragment(info , name , type),
                        R.id.MyCollectionFragment);
            }
        });

        refreshLayout.setScrollBar(scrollBar);
    }

    private IVinylCollectListObserver collectObserver = new IVinylCollectListObserver() {
        @Override
        public void IListObserver_Change() {
            // Any change to the collection reloads the whole list rather than applying a diff.
            refreshList();
        }
    };

    private void refreshList() {
        List<VinylAlbumInfo> data = VinylCollectImpl.getInstance().getCollectList();
        // The observer is attached in onCreate, before initViews runs, so a change can arrive
        // while adapter and stateUtils are still null; this guard covers that case.
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        if (data.isEmpty()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateViews();
            // The count listener is only told when the list is non-empty; an empty result shows
            // the empty state and sends no count.
            if (musicListListener != null) {
                musicListListener.onUpdate(data.size());
            }
        }
    }

    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        if (adapter != null) {
            // Rebinds every row so item views pick up the new mode; this is skipped while the
            // views are not built yet.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 懒加载
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        initViews(getRootView());
        refreshList();
    }

    /**
     * 屏幕点击事件
     */
    @Override
    public void onScreenClicked() {
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().attachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, collectObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null if lazy load never ran.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Balances the attach in onCreate; without it the observer would keep calling refreshList
        // on this fragment after it is destroyed.
        MessageManager.getInstance().detachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, collectObserver);
    }
}
