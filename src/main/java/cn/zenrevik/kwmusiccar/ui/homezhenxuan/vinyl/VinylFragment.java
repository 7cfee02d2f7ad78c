/*
 * Shows the vinyl album catalogue as one RecyclerView that joins a description header and the
 * album list. onViewCreated sets the title, list layout, adapters and play controller. onLazyLoad
 * then creates the state views and requests albums, and the presenter answers through showAlbums
 * or showState. Tapping the header opens a description dialog; tapping an album navigates to that
 * album's music page with its name and source path, and logs the click.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.MemLeakUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.List;

public class VinylFragment extends BaseMvpFragment<VinylView, VinylPresenter> implements VinylView {

    private StateUtils stateUtils;
    private PlayController playController;

    private RecyclerView recyclerView;
    private ConcatAdapter concatAdapter;
    private VinylListAdapter listAdapter;
    private NavController navController;

    public VinylFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        setContentLayoutRes(R.layout.fragment_vinyl);
    }

    /**
     * The header adapter comes first in the ConcatAdapter, so it renders above the albums.
     */
    private void setupAdapters() {
        listAdapter = new VinylListAdapter();
        listAdapter.setOnItemClickListener((adapter, position) -> onAlbumClick(adapter, position));

        VinylHeaderAdapter headerAdapter = new VinylHeaderAdapter();
        headerAdapter.setOnItemClickListener((adapter, position) -> onHeaderClick(adapter, position));

        concatAdapter = new ConcatAdapter(headerAdapter, listAdapter);
    }

    /**
     * The source path is the page root, plus the album name when it has one. The name is also
     * passed to the directions factory, whose constructor throws IllegalArgumentException on a
     * null name. The click is logged as OPEN_PAGE after navigating.
     */
    private void onAlbumClick(@NonNull BaseKuwoAdapter adapter, int position) {
        VinylAlbumInfo vinylItem = (VinylAlbumInfo) adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (vinylItem.getmName() != null) {
            sourceType.appendChild(vinylItem.getmName());
        }
        NavControllerUtils.navigate(navController, VinylFragmentDirections.toVinylMusicFragment(vinylItem, vinylItem.getmName(), sourceType), R.id.vinylFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * The dialog shows the vinyl title and description strings; the tapped position is not used.
     */
    private void onHeaderClick(@NonNull BaseKuwoAdapter adapter, int position) {
        DialogUtils.showAlbumDialogWithPic(getContext(), true, false, null,
                getResources().getString(R.string.vinyl_des_title),
                getResources().getString(R.string.vinyl_des), null);
    }

    private void loadAlbums() {
        presenter.requestAlbums();
    }

    /**
     * State views are created only when a root view exists, and their retry callback reloads the
     * albums. The view is attached before the first request so the presenter has somewhere to
     * report to.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View view = getRootView();
        if (view != null) {
            stateUtils = new StateUtils(view, true, () -> loadAlbums());
        }
        presenter.attachView(this);
        presenter.requestAlbums();
    }

    /**
     * The layout manager and item decoration are both chosen from the current orientation.
     */
    @Override
    protected RecyclerView setupRecyclerView(View root, int viewId) {
        RecyclerView rv = root.findViewById(viewId);
        boolean landscape = ExDeviceUtils.isLandscape(true, KwApp.getApp());
        rv.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), landscape));
        rv.addItemDecoration(ItemDecorationHelper.createItemDecoration(landscape));
        return rv;
    }

    /**
     * Silently ignored before the state views exist. Otherwise, any shown state is cleared first,
     * then state 3 shows empty, 2 shows the network error, and any other code shows the server
     * error.
     */
    @Override
    public void showState(int state) {
        if (stateUtils == null) {
            return;
        }
        stateUtils.hideStateViews();
        if (state == 3) {
            stateUtils.showEmpty();
        } else if (state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected VinylPresenter createPresenter() {
        return new VinylPresenter();
    }

    @Override
    public void showLoading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    /**
     * Replaces the album list rather than appending to it.
     */
    @Override
    public void showAlbums(List<VinylAlbumInfo> albums) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        listAdapter.setAlbumList(albums);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    /**
     * The play controller belongs to the view, so it is released with it, and the leak helper then
     * gets the context.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
        MemLeakUtils.fixLeaks(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.text_title_deep);
        titleText.setText(KwApp.getApp().getString(R.string.home_vinyl_music_title));
        LinearLayout search = view.findViewById(R.id.iv_search_deep);
        search.setVisibility(View.GONE);
        recyclerView = setupRecyclerView(view, R.id.rv_content);
        // Every scroll-state change is passed on with the "VINYL_LIST" tag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "VINYL_LIST", newState);
            }
        });
        // The adapters must exist before setAdapter below, which attaches the ConcatAdapter.
        setupAdapters();
        View layoutSmallControl = view.findViewById(R.id.layout_small_playcontrol);
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());
        recyclerView.setAdapter(concatAdapter);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
    }
}
