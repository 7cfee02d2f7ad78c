/*
 * Lists the FM contents for one id, either a category or a location depending on type, and plays
 * from the tapped row. The two-argument constructor stores type and id in the arguments, and
 * onCreate reads them back, so an instance rebuilt through the no-arg constructor gets the same
 * values. onViewCreated builds the adapter and recycler view. onLazyLoad attaches the presenter
 * and loads, and the presenter answers through showContents or showState.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.mod.PlayFmHelper;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class RadioFmSublistFragment extends BaseMvpFragment<RadioFmSublistView, RadioFmSublistPresenter> implements RadioFmSublistView {

    private RecyclerView recyclerView;

    private RadioFmSublistAdapter adapter;

    private StateUtils stateUtils;

    /**
     * 1 requests category contents; any other value, such as 2 from RadioFmLocationFragment,
     * requests location contents.
     */
    private int type;

    private View rootView5;

    /**
     * Used as the category id when type is 1 and as the location id otherwise.
     */
    private long locationId;

    /**
     * Fragment re-creation needs a public no-arg constructor. onCreate reads type and locationId
     * back from the arguments.
     */
    public RadioFmSublistFragment() {
        super();
        setContentLayoutRes(R.layout.fragment_radio_fm_category_detail);
    }

    /**
     * type and locationId are also kept in the arguments. RadioFmLocationFragment passes type 2
     * with a location id.
     */
    public RadioFmSublistFragment(int type, long locationId) {
        super();
        this.type = type;
        this.locationId = locationId;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("locationId", locationId);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_radio_fm_category_detail);
    }

    private void initAdapter() {
        adapter = new RadioFmSublistAdapter();
        // The lambda's adapter parameter is passed along, but playItem reads the contents from the
        // field.
        adapter.setOnItemClickListener((adapter, position) -> playItem(adapter, position));
    }

    /**
     * Passes the whole content list plus the tapped index, so playback covers the full list
     * starting at that row.
     */
    private void playItem(BaseKuwoAdapter adapter, int position) {
        List<FMContent> data = this.adapter.getContents();
        // 播放列表
        PlayFmHelper.playFm(data, position);


    }

    /**
     * Retry path from the state views; it reloads with the same type and id.
     */
    private void refreshData() {
        loadData();
    }

    private void loadData() {
        // For example, type 2 with id 7 calls requestLocationContents(7).
        if (type == 1) {
            presenter.requestCategoryContents(locationId);
        } else {
            presenter.requestLocationContents(locationId);
        }
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        int bgColor = SkinMgr.getInstance().getColor(isDarkMode ? R.color.deep_background : R.color.main_background_color);
        // Colors the root_layout view found in onViewCreated rather than getRootView.
        NullableViewUtil.setBackgroundColor(bgColor, rootView5);
        if (null != adapter) {
            adapter.setDeepMode(isDarkMode);
        }
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // 请求数据
        View root = getRootView();
        if (null != root) {
            stateUtils = new StateUtils(root, () -> {
                refreshData();
            });
        }

        presenter.attachView(this);
        loadData();
    }

    @Override
    protected RecyclerView setupRecyclerView(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        // The landscape flag chooses both the layout manager and the FM item decoration.
        boolean isLand = ExDeviceUtils.isLandscape(true, KwApp.getApp());

        recyclerView.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), isLand));
        recyclerView.addItemDecoration(ItemDecorationHelper.createFmDecoration(isLand));

        return recyclerView;
    }

    @Override
    public void showState(int state) {
        if (stateUtils == null) return;
        stateUtils.hideStateViews();
        // State codes: 3 shows empty, 2 network error, anything else server error.
        if (state == 3) {
            stateUtils.showEmpty();
        } else if (state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected RadioFmSublistPresenter createPresenter() {
        return new RadioFmSublistPresenter();
    }

    @Override
    public void showError() {
        // Only shows the loading view; it is skipped before onLazyLoad.
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showContents(List<FMContent> contents) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // The adapter is created in onViewCreated, so this relies on the view existing when the
        // presenter answers.
        adapter.setContents(contents);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults are the current field values, so a missing key keeps what the constructor
            // set.
            type = getArguments().getInt("type", type);
            locationId = getArguments().getLong("locationId", locationId);
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The adapter must exist before setAdapter and before applyDarkMode, which pushes the deep
        // mode into it.
        initAdapter();
        rootView5 = root.findViewById(R.id.root_layout);
        recyclerView = setupRecyclerView(root, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }
}
