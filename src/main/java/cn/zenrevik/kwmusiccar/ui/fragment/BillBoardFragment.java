/*
 * Shows every billboard in one grid and opens a billboard's page when one is tapped. onViewCreated
 * attaches the presenter, builds the views and asks for the billboards. It then sets up the
 * adapter, the click handler and the play controller. The presenter answers through
 * showBillboards, which flattens the groups into one list, or through onLoadStateChanged, which
 * picks a state view; tapping that state screen shows loading and asks again. A tap on a billboard
 * builds a statistics path from this page plus the billboard name, passes it and the billboard to
 * the detail page, and logs the open.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardDetailAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IBillBoardView;
import cn.zenrevik.mvp.presenter.BillBoardPresenter;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */
public class BillBoardFragment extends BaseMvpFragment<IBillBoardView, BillBoardPresenter> implements IBillBoardView, StateUtils.OnScreenClickListener {
    private NavController navController;
    /**
     * Created in onViewCreated after the first load request; applyDarkMode checks it for null.
     */
    private BillBoardDetailAdapter billboardAdapter;
    /**
     * Rebuilt on each non-empty showBillboards call, holding all boards of all groups in group
     * order.
     */
    private List<BillboardInfo> billboardList;
    private RecyclerView recyclerView;
    private HorizontalScrollView scrollView;
    private StateUtils stateUtils;
    //底部面包屑小播放器
    private PlayController playController;
    /**
     * Shown or hidden by the horizontal scroll listener set in initViews.
     */
    private View smallPlayControlView;
    
    /**
     * The base class root view, which is passed to initViews.
     */
    private View rootView2;

    public BillBoardFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_bill_board);
    }

    /**
     * 初始化界面
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        // The API level M requirement comes from View.setOnScrollChangeListener, added in API 23;
        // onViewCreated suppresses the lint check where it calls this method.
        stateUtils = new StateUtils(view, this);
        recyclerView = setupRecyclerView(view, R.id.recycle_view);
        RelativeLayout contentLayout = view.findViewById(R.id.rl_content);
        // A fixed size tells the recycler that adapter changes do not alter its own size, so it
        // can skip relayout of itself for them.
        recyclerView.setHasFixedSize(true);
        scrollView = view.findViewById(R.id.scroll_view);
        // With nested scrolling off, the recycler does not hand its scroll on to nested-scrolling
        // parents.
        recyclerView.setNestedScrollingEnabled(false);

        // The pad check picks both the grid layout manager and the matching item spacing below.
        final boolean isPad = ExDeviceUtils.isPadLayout(true, KwApp.getInstance());

        final GridLayoutManager layoutManager = LayoutManagerHelper.createGridLayoutManager(getActivity(), isPad);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(ItemDecorationHelper.createGridDecoration(isPad));
        smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);

        AutoSplitTextView titleView = view.findViewById(R.id.text_title);
        titleView.setText("排行榜");

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The small play control appears only past 375 pixels of horizontal scroll: at
                // scrollX 376 it is visible, at 375 or less it is gone.
                if (scrollX > 375) {
                    smallPlayControlView.setVisibility(View.VISIBLE);
                } else {
                    smallPlayControlView.setVisibility(View.GONE);
                }
            }
        });

        // 初始化最后需要进行一次深浅模式适配，以适配当前设置的深浅模式
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }


    /**
     * 适配深浅模式
     */
    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        // The root view takes the deep or the main background colour for the given mode.
        if (isDarkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        //如果是状态页要刷新状态页
        if (stateUtils != null) {
            // stateUtils stays null until initViews runs, so this step is skipped for earlier
            // calls.
            stateUtils.refreshTextColors();
        }
        //刷新列表以适配深浅模式
        if (billboardAdapter != null) {
            // Every bound item is drawn again, so rows drawn in the previous mode are redrawn.
            billboardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onLoadStateChanged(int loadState) {
        // Load state 2 shows the network error view and 3 shows the empty view; any other value,
        // known or not, shows the server error view.
        if (loadState == 2) {
            stateUtils.showNetworkError();
        } else if (loadState == 3) {
            stateUtils.showEmpty();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    public void onScreenClicked() {
        // The loading view stays up until the presenter answers through showBillboards,
        // onLoadFinished or a new load state.
        stateUtils.showLoading();
        presenter.loadBillboards();
    }

    @Override
    protected BillBoardPresenter createPresenter() {
        return new BillBoardPresenter();
    }

    @Override
    public void onLoadFinished() {
        // Hides every state view once loading ends.
        stateUtils.hideStateViews();
    }

    /**
     * 更新排行榜列表的数据
     */
    @Override
    public void showBillboards(List<BillboardInfoV2> billboards) {

        // State views are hidden on any result; an empty or null result then leaves the adapter's
        // earlier data in place.
        stateUtils.hideStateViews();

        if (billboards == null || billboards.size() <= 0) {
        } else {
            // Groups are flattened in order: groups of 3 and 4 boards give one list of 7, with the
            // first group's boards first. The new list replaces the adapter's data.
            billboardList = new ArrayList<>();
            for (int i = 0; i < billboards.size(); i++) {
                billboardList.addAll(billboards.get(i).getBillboardInfo());
            }
            billboardAdapter.setData(billboardList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the item click handler; it needs this fragment to sit inside a navigation host
        // at onCreate.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the controller from the last onViewCreated; the null check covers a view that
        // never built one.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    /**
     * The NewApi suppression covers the call to initViews, which needs API 23.
     */
    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before loadBillboards so that it has a view to answer.
        presenter.attachView(this);
        rootView2 = getRootView();
        initViews(rootView2);
        presenter.loadBillboards();

        billboardAdapter = new BillBoardDetailAdapter();
        billboardAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // A null item still gets a path node, named unknown, so the path always has a
                // child under this page.
                BillboardInfo model = (BillboardInfo) adapter.getItem(position);

                // The path starts from this page's source type and gains the billboard name as a
                // child, so the detail page's statistics sit one level below this page.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                String name;
                if (model != null) {
                    name = SourceType.makeNoEmptyStr(model.getName());
                } else {
                    name = "unknown";
                }
                sourceType.appendChild(name);

                //跳转第一个fragment 需要传递billboardInfo参数
                Bundle bundle = BaseKuwoFragment.createArguments(name, sourceType);
                // The billboard is stored as Serializable under the key that the detail page's
                // args class reads.
                bundle.putSerializable("billboardInfo", model);
                // The action leads from this list to the detail page; the last argument is this
                // page's destination id.
                NavControllerUtils.navigate(navController,
                        R.id.action_billBoardFragment_to_billBoardDetailFragment,
                        bundle, R.id.billBoardFragment);
                //写日志
                ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");

            }
        });

        recyclerView.setAdapter(billboardAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each change of the list's scroll state is reported with the BILLBOARD_LIST tag.
                XpmManager.g.g(2,"BILLBOARD_LIST",newState);
            }
        });

        // A fresh controller is built for each view from the fragment view passed in and given
        // this page's path.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
    }
}
