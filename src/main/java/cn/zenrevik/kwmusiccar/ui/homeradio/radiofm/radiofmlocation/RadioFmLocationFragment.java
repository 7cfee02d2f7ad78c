/*
 * Shows a titled screen with one tab per location, each tab backed by a pager page that lists that
 * location's stations through RadioFmSublistFragment. onViewCreated builds the pager, its adapter,
 * the play controller and a page-change callback. onLazyLoad then attaches the presenter and
 * requests locations. The presenter answers through showLocations or showState, and showLocations
 * hands the list to refreshTabs, which feeds the adapter and rebuilds the tab mediator. The
 * fragment keeps its own copy of the locations so applyDarkMode can rebuild the tabs in the
 * current skin. onDestroyView releases the controller, unregisters the callback and detaches the
 * mediator.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist.RadioFmSublistFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RadioFmLocationFragment extends BaseMvpFragment<RadioFmLocationView, RadioFmLocationPresenter> implements RadioFmLocationView {

    /**
     * Created in onLazyLoad only when a root view exists; every state method checks for null, so
     * presenter calls arriving before that are ignored.
     */
    private StateUtils stateUtils;

    private TabLayout tabLayout;

    private ViewPager2 viewPager;

    private PageFragmentAdapter pageAdapter;

    private PlayController playController;

    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private KwTabLayoutMediator tabLayoutMediator;

    /**
     * Last location list received, copied rather than referenced; applyDarkMode reads it to
     * rebuild tabs, so it must stay in step with the adapter's list.
     */
    private List<Location> locations=new ArrayList<>();

    public RadioFmLocationFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_fm_category);

    }

    /**
     * Shared by the first load in onLazyLoad and the StateUtils retry callback.
     */
    private void requestData() {
        presenter.requestLocations();
    }

    /**
     * Called by the mediator once per tab; the list is the one captured in refreshTabs, so
     * position indexes the same data the adapter was given.
     */
    private void bindTab(List<Location> locations, TabLayout.Tab tab, int position) {
        Location location = locations.get(position);
        createTabView(tab, location.getName());
    }

    /**
     * Text color is a color state list chosen from the skin at creation time, so a skin change
     * only shows once tabs are recreated, which applyDarkMode does through refreshTabs.
     */
    private void createTabView(TabLayout.Tab tab, String title) {
        TextView tabView = new TextView(getActivity());
        tabView.setText(title);
        int themeId = SkinMgr.getInstance().isDeepMode() ? R.color.fm_category_tab_selector_deep : R.color.fm_category_tab_selector;
        tabView.setTextColor(ContextCompat.getColorStateList(getContext(), themeId));
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fm_category_tab_txt));
        tabView.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(tabView);
    }

    /**
     * Relies on every tab carrying the TextView set by createTabView; the selected tab gets bold
     * text plus the line drawable, and the others get normal text with -1 passed to
     * Utils.setDrawable.
     */
    private void updateTabStyles(TabLayout tabLayout, int selectedPos) {
        for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tabView = (TextView) tab.getCustomView();
            if (i == selectedPos) {
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Utils.setDrawable(tabView, R.drawable.top_navi_line);
            } else {
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                Utils.setDrawable(tabView, -1);
            }
        }
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        int bgColor = SkinMgr.getInstance().getColor(isDarkMode ? R.color.deep_background : R.color.main_background_color);
        NullableViewUtil.setBackgroundColor(bgColor, getRootView());
        if (null != playController) {
            playController.updateDeepMode(isDarkMode);
        }
        // Before the first response the list is empty, so there are no tabs to restyle.
        if(locations!=null&&locations.size()>0){
            refreshTabs(locations);
        }


    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // 请求数据

        View root = getRootView();
        if (null != root) {
            // The retry action on the state views simply repeats the location request.
            stateUtils = new StateUtils(root, () -> {
                requestData();
            });

        }

        // Attach before requesting so the presenter's answer can reach this view.
        presenter.attachView(this);
        requestData();
    }

    @Override
    public void showState(int state) {
        if (stateUtils == null) return;
        stateUtils.hideStateViews();
        // State codes: 3 shows the empty view, 2 the network error, and any other value the server
        // error.
        if (state == 3) {
            stateUtils.showEmpty();
        } else if (state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected RadioFmLocationPresenter createPresenter() {
        return new RadioFmLocationPresenter();
    }

    @Override
    public void showError() {
        // Only switches the state views to their loading display; it is a no-op before onLazyLoad.
        if(stateUtils!=null){
            stateUtils.showLoading();
        }
    }

    @Override
    public void showLocations(List<Location> locations) {
        // State views are hidden even for a null result, and a null list leaves the current tabs
        // and copy unchanged.
        if(stateUtils!=null){
            stateUtils.hideStateViews();
        }
        if(locations==null){
            return;
        }
        this.locations.clear();
        this.locations.addAll(locations);
        refreshTabs(locations);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != playController) {
            playController.release();
            playController = null;
        }
        if (null != viewPager && null != pageChangeCallback) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if(tabLayoutMediator!=null){
            tabLayoutMediator.detach();
        }

    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        TextView title = root.findViewById(R.id.text_title);
        title.setText(getResources().getText(R.string.fm_city));
        View fmCategoryLayout = root.findViewById(R.id.radio_fm_category_layout);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.viewpager);
        playController = new PlayController(root);
        playController.setParentPagePath(getPageSourceType());
        pageAdapter = new PageFragmentAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // Restyles the tabs whenever a page becomes selected, whether by swipe or by tab tap
        // through the mediator.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 更新 TabLayout 中对应文字的样式，选中项加粗且带线段
                updateTabStyles(tabLayout, position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Runs once the views and adapter exist, so the first skin pass can reach the play
        // controller.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Pager adapter holding its own copy of the locations; page count equals list size.
     */
    static class PageFragmentAdapter extends FragmentStateAdapter {

        private final List<Location>locations=new ArrayList<>();

        public PageFragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        /**
         * Replaces the list but does not notify; refreshTabs calls notifyDataSetChanged right
         * after.
         */
        public void setLocations(List<Location>locations){
            this.locations.clear();
            this.locations.addAll(locations);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Location id is taken as an int and widened to long by the constructor; type 2
            // selects location contents in the sublist page.
            Location location=locations.get(position);
            // 类型 2：按城市加载电台
            return new RadioFmSublistFragment(2,location.getLocationId().intValue());
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }

    /**
     * Order matters: the adapter is updated and notified first, so the new mediator builds tabs
     * from the new item count, for example 5 locations giving 5 pages and 5 tabs; the old mediator
     * is detached first so only one stays bound to the pager.
     */
    private void refreshTabs(List<Location>locations){
        pageAdapter.setLocations(locations);
        pageAdapter.notifyDataSetChanged();
        if(tabLayoutMediator!=null){
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new KwTabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTab(locations, tab, position));
        tabLayoutMediator.attach();
    }


}
