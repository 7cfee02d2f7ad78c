/*
 * Shows the program list of one FM channel and offers a back button. onCreate reads the FMContent
 * from the fragment arguments, and onViewCreated sets the title from the channel name and builds
 * the list. onLazyLoad creates the state views, attaches this fragment to its presenter and asks
 * for the channel's programs. The presenter answers through the FmProgramView callbacks:
 * showLoading, showLoadError, or showProgramList, which fills the adapter and scrolls to the
 * current program.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;

import java.util.List;

public class FmProgramFragment extends BaseMvpFragment<FmProgramView, FmProgramPresenter> implements FmProgramView {

    private RecyclerView recyclerView;
    private NavController navController;
    private StateUtils stateUtils;
    private FmProgramListAdapter adapter;

    /**
     * Set in onCreate from the navigation arguments. The title and every program request read it,
     * so they depend on onCreate having run first.
     */
    FMContent fmContent;

    public FmProgramFragment() {
        setContentLayoutRes(R.layout.fragment_fm_program);
    }


    /**
     * Retry action for the state views; it repeats the same request that onLazyLoad makes.
     */
    private void loadPrograms() {
        presenter.requestProgramList(fmContent.getChannelId());
    }


    private void onBackClick(View v) {
        navController.popBackStack();
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View view = getRootView();
        if (view != null) {
            // Without a root view no StateUtils exists. The loading and error callbacks then skip
            // state handling instead of failing.
            stateUtils = new StateUtils(view, this::loadPrograms);
        }
        // Attached before the request so that the presenter's answer can reach this fragment's
        // callbacks.
        presenter.attachView(this);// 绑定view
        presenter.requestProgramList(fmContent.getChannelId());
    }

    @Override
    protected RecyclerView setupRecyclerView(View view, int viewId) {
        RecyclerView recyclerView = view.findViewById(viewId);
        // On a wide screen the list uses two columns, and the same flag picks the matching item
        // decoration so spacing fits the layout.
        boolean inTwoColumns = ExDeviceUtils.isWideScreen(true, KwApp.getApp());
        recyclerView.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), inTwoColumns));
        recyclerView.addItemDecoration(ItemDecorationHelper.createItemDecoration(inTwoColumns));
        return recyclerView;
    }

    @Override
    public void showLoadError(int loadState) {
        if (stateUtils == null) {
            return;
        }
        // Any earlier state view is hidden before the one for loadState is shown, so at most one
        // is visible.
        stateUtils.hideStateViews();
        // 3: empty, 2: network error, otherwise server error
        if (loadState == 3) {
            stateUtils.showEmpty();
        } else if (loadState == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected FmProgramPresenter createPresenter() {
        return new FmProgramPresenter();
    }

    @Override
    public void showProgramList(@Nullable List<FmProgramBean.FmProgram> programList, int currPosition) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // currPosition both marks the playing program in the adapter and is scrolled into view;
        // for example, 4 highlights and scrolls to the fifth row. This needs the adapter and list
        // built in onViewCreated.
        adapter.setData(programList);
        adapter.setCurrentPosition(currPosition);
        recyclerView.scrollToPosition(currPosition);
    }

    @Override
    public void showLoading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation controller used only by the back button to pop this screen.
        navController = NavHostFragment.findNavController(this);
        FmProgramFragmentArgs args = FmProgramFragmentArgs.fromBundle(getArguments());
        fmContent = args.getFmContent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmerseStatusBarUtils.setImmerseMargin(view.findViewById(R.id.immerse_margin_view), getRootView());
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvIconBack = view.findViewById(R.id.tv_icon_back);
        tvIconBack.setOnClickListener(this::onBackClick);
        // The channel name is followed directly by the localized list suffix, with no separator
        // between them.
        tvTitle.setText(String.format("%s%s", fmContent.getName(), getString(R.string.fm_program_list)));

        adapter = new FmProgramListAdapter();
        recyclerView = setupRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);
    }

}
