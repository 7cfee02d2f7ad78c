/*
 * Shows FM radio categories as a row of tabs over a ViewPager2, with one page per category. After
 * the view is built, the lazy-load hook attaches the presenter and asks it for categories, and the
 * presenter answers through showContents or showState. showContents keeps a copy of the list, then
 * refills the adapter and rebuilds the tab mediator, and each page is a sublist fragment built
 * from its category id. Dark-mode changes rebuild the tabs from the saved copy, and onDestroyView
 * releases the player bar, the page callback and the mediator.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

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

import cn.zenrevik.base.bean.fm.FmCategory;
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

public class RadioFmCategoryFragment extends BaseMvpFragment<RadioFmCategoryView, RadioFmCategoryPresenter> implements RadioFmCategoryView {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private KwTabLayoutMediator tabLayoutMediator;
    private PageFragmentAdapter pageAdapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private PlayController playController;

    private StateUtils stateUtils;
    /**
     * Copy of the last non-null list given to showContents; applyDarkMode rebuilds the tabs from
     * it, and it stays empty until the first successful load.
     */
    private final List<FmCategory> categories = new ArrayList<>();
    public RadioFmCategoryFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_fm_category);
    }
    /**
     * Recolors the root background and player bar, then recreates the tab views, because
     * createTabView picks each tab's text color selector only when the tab is created. The size
     * check keeps setupTabs from running before any categories arrive.
     */
    @Override
    protected void applyDarkMode(boolean isDeep) {
        super.applyDarkMode(isDeep);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(isDeep ? R.color.deep_background : R.color.main_background_color), getRootView());
        if(playController != null) {
            playController.updateDeepMode(isDeep);
        }
        // 重新设置标签的状态
        if(categories.size() > 0) {
            setupTabs(categories);
        }
    }

    /**
     * Creates the state views with reloadData as the retry action, and attaches the presenter
     * before the first load so its answer reaches this view.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            stateUtils = new StateUtils(rootView, this::reloadData);
        }
        presenter.attachView(this);
        presenter.loadCategories();
    }

    /**
     * Holds its own copy of the categories; setItems does not notify, so the caller must call
     * notifyDataSetChanged afterwards, as setupTabs does.
     */
    static class PageFragmentAdapter extends FragmentStateAdapter {
        private final List<FmCategory> items = new ArrayList<>();

        public PageFragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public void setItems(List<FmCategory> fmCategories) {
            items.clear();
            items.addAll(fmCategories);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets a new sublist fragment keyed by the category id at that position.
            return new RadioFmSublistFragment(1, items.get(position).getId());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private void reloadData() {
        presenter.loadCategories();
    }

    /**
     * position indexes categoryList, so that list must match the adapter items; setupTabs passes
     * the same list to both.
     */
    private void bindTabTitle(List<FmCategory> categoryList, TabLayout.Tab tab, int position) {
        FmCategory category = categoryList.get(position);
        createTabView(tab, category.getName());
    }

    private void createTabView(TabLayout.Tab tab, String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        int color = R.color.fm_category_tab_selector;
        if(SkinMgr.getInstance().isDeepMode()) {
            color = R.color.fm_category_tab_selector_deep;
        }
        tv.setTextColor(ContextCompat.getColorStateList(getContext(), color));
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fm_category_tab_txt));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        tab.setCustomView(tv);
    }

    /**
     * 设置tab样式
     */
    private void updateTabStyles(TabLayout tabLayout, int selectedPosition) {
        // Walks every tab: the selected one gets bold text and the underline drawable, and the
        // rest get normal text and no background. The cast assumes each tab's custom view is the
        // TextView set by createTabView.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tabTextView = (TextView) tab.getCustomView();
            if (i == selectedPosition) {
                // 设置选中tab的样式
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Utils.setBackgroundRes(tabTextView, R.drawable.top_navi_line);
            } else {
                // 设置未选中tab的样式
                Utils.setBackgroundRes(tabTextView, -1);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * 初始化列表
     */
    private void setupTabs(List<FmCategory> categoryList) {
        // Items are replaced first, so the adapter count already matches the new list when
        // notifyDataSetChanged runs below.
        pageAdapter.setItems(categoryList);
        // The old mediator is detached before a new one is attached, so only one mediator rebuilds
        // the tabs. Titles come from the list passed in here.
        //更新适配器时 再通知更新tab标签
        if(tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        pageAdapter.notifyDataSetChanged();
        tabLayoutMediator = new KwTabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // 使用自定义视图
            bindTabTitle(categoryList, tab, position);
        });
        tabLayoutMediator.attach();
    }

    @Override
    protected RadioFmCategoryPresenter createPresenter() {
        return new RadioFmCategoryPresenter();
    }

    @Override
    public void showError() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showContents(List<FmCategory> categories) {
        if(stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // A null list still hides the state views but leaves the previous tabs and saved copy
        // unchanged.
        if (categories == null) {
            return;
        }
        // The elements are copied into the field, so later changes to the caller's list do not
        // alter what applyDarkMode rebuilds.
        this.categories.clear();
        this.categories.addAll(categories);
        setupTabs(categories);
    }

    @Override
    public void showState(int state) {
        if(stateUtils == null) {
            return;
        }
        stateUtils.hideStateViews();
        // State 3 shows the empty view, 2 the network error, and any other value the server error;
        // the earlier state views are hidden first so only one shows.
        if(state == 3) {
            stateUtils.showEmpty();
        } else if(state == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases what is tied to this view; onViewCreated makes a new player bar and callback,
        // and setupTabs a new mediator, if the view is rebuilt.
        super.onDestroyView();
        if(playController != null) {
            playController.release();
            playController = null;
        }
        /*解绑viewpager2事件*/
        if(viewPager != null) {
            if(pageChangeCallback != null) {
                viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.text_title);
        tvTitle.setText(getResources().getText(R.string.fm_category));
        view.findViewById(R.id.radio_fm_category_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout.setTabIndicatorFullWidth(false);
        // The player bar is bound to this view and told which page hosts it; applyDarkMode and
        // onDestroyView use it later.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());

        pageAdapter = new PageFragmentAdapter(this);
        viewPager.setAdapter(pageAdapter);

        // Restyles the tabs each time ViewPager2 reports a new selected page.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            // 使用回调接口更新标签样式
            @Override
            public void onPageSelected(int position) {
                updateTabStyles(tabLayout, position);
            }
        };

        //tab绑定viewpager
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);


        // Applies the current skin now that the views exist; if categories already holds a list
        // from an earlier load, this also rebuilds the tabs on the new adapter.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

}
