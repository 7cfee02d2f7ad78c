/*
 * Shows a list of FM stations for the local FM entry passed in through navigation arguments, with
 * a title bar, a back button and a player bar. onCreate reads that entry and the NavController,
 * and onViewCreated builds the title, the list and the player bar. The lazy-load hook then creates
 * the state views and asks the presenter for collected or national stations, depending on the
 * entry's type. The presenter answers through showContents or showState, and tapping a row plays
 * the whole loaded list starting from that row.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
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
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class RadioFmListFragment extends BaseMvpFragment<RadioFmListView, RadioFmListPresenter> implements RadioFmListView {

    private RecyclerView recyclerView;
    private RadioFmListAdapter listAdapter;
    private PlayController playController;
    /**
     * Set in onCreate from the navigation arguments; its type selects what loadByType requests and
     * its title fills the header.
     */
    private LocalFmBean fmBean;
    private NavController navController;
    private StateUtils stateUtils;
    public RadioFmListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_fm_list);
    }

    /**
     * The null checks are needed because the adapter and player bar exist only after
     * onViewCreated.
     */
    @Override
    protected void applyDarkMode(boolean isDeep) {
        super.applyDarkMode(isDeep);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(isDeep ? R.color.deep_background : R.color.main_background_color), getRootView());
        if(listAdapter != null) {
            listAdapter.setDeepMode(isDeep);
        }
        if(playController != null) {
            playController.updateDeepMode(isDeep);
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            // retryLoad runs the same type-based load again when the user retries from a state
            // view.
            stateUtils = new StateUtils(rootView, this::retryLoad);
        }
        presenter.attachView(this);
        loadByType();
    }

    private void setupAdapter() {
        listAdapter = new RadioFmListAdapter();
        // Clicks go to playFmAt with the clicked index.
        listAdapter.setOnItemClickListener(this::playFmAt);
    }

    /**
     * Reads the list from the field, not from the adapter argument, and hands the full list plus
     * the index to the shared play controller.
     */
    private void playFmAt(BaseKuwoAdapter adapter, int index) {
        List<FMContent> data = listAdapter.getData();
        KwPlayController.getInstance().playFmList(data, index);
    }

    private void retryLoad() {
        loadByType();
    }

    /**
     * The view argument is unused; the signature matches a click listener so the method can be
     * passed as a method reference.
     */
    private void goBack(View view) {
        navController.popBackStack();
    }

    private void loadByType() {
        // Without an entry nothing is requested, and types other than collected and national also
        // request nothing, leaving the state views as they are.
        if(fmBean == null) {
            return;
        }
        LocalFmBean.LocalFmType type = fmBean.getFmType();
        switch (type) {
            case FM_COLLECT:
                presenter.loadCollectFm();
                break;
            case FM_NATIONAL:
                presenter.loadNationalFm();
                break;
            default:
                break;
        }
    }

    @Override
    protected RecyclerView setupRecyclerView(View contentView, int rvId) {
        RecyclerView v = contentView.findViewById(rvId);
        // The horizontal-tab flag is read once so the layout manager and the item decoration use
        // the same layout choice.
        boolean hasHorizontalTab = ExDeviceUtils.hasHorizontalTab(true, KwApp.getApp());
        v.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), hasHorizontalTab));
        v.addItemDecoration(ItemDecorationHelper.createItemDecoration(hasHorizontalTab));
        return v;
    }

    @Override
    public void showState(int state) {
        if(stateUtils == null) {
            return;
        }
        stateUtils.hideStateViews();
        // State 3 shows the empty view, 2 the network error, and any other value the server error.
        if(state == 3) {
            stateUtils.showEmpty();
        } else if(state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected RadioFmListPresenter createPresenter() {
        return new RadioFmListPresenter();
    }

    @Override
    public void showError() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showContents(List<FMContent> fmList) {
        if(stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // Replaces the adapter's data with the presenter's list; listAdapter is created in
        // onViewCreated.
        listAdapter.setData(fmList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read here, before onViewCreated uses fmBean for the title.
        RadioFmListFragmentArgs args = RadioFmListFragmentArgs.fromBundle(getArguments());
        fmBean = args.getLocalFmBean();
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player bar is tied to this view; onViewCreated makes a new one if the view is
        // rebuilt.
        if(playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.text_title);
        tvTitle.setText(fmBean == null ? "" : fmBean.getTitle());
        TextView tvBack = view.findViewById(R.id.tv_icon_back);
        view.findViewById(R.id.radio_fm_list_layout);
        tvBack.setOnClickListener(this::goBack);

        setupAdapter();
        recyclerView = setupRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(listAdapter);

        view.findViewById(R.id.layout_small_playcontrol);
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());

        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }
}
