/*
 * Abstract base for screens made of a back button, a tab strip and a swipeable pager; a subclass
 * supplies the pager adapter, the setup of each tab and a reaction to page changes. When the view
 * is created, the back button is wired to navigate up, the adapter and a page-change callback are
 * installed on the pager, and a KwTabLayoutMediator then links tabs to pages, asking the subclass
 * to configure each tab. onDestroyView undoes these steps and drops the pager reference so the
 * fragment does not hold on to the destroyed view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * TabViewPaperFragment
 * 头部包含返回按钮、中间Tab布局、底部ViewPaper的布局
 */
public abstract class TabViewPaperFragment extends BaseKuwoFragment {

    protected TabLayout tabLayout;
    protected ViewPager2 viewPager;
    private KwTabLayoutMediator tabLayoutMediator;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public TabViewPaperFragment() {
        // Sets the layout that onViewCreated later searches for tv_icon_back, tab_layout and
        // view_pager; each of those ids must exist in it.
        setContentLayoutRes(R.layout.fragment_tab_viewpaper);
    }

    /**
     * 创建页面适配器
     *
     * @return adapter适配器
     */
    protected abstract FragmentStateAdapter createPageAdapter();

    /**
     * TabLayout配置
     *
     * @param tab      每个tab对象
     * @param position 当前的索引值
     */
    protected abstract void onConfigureTab2(@NonNull TabLayout.Tab tab, int position);

    /**
     * viewPager 页面切换监听
     *
     * @param tabLayout 标签容器
     * @param position  当前页面索引值
     */
    protected abstract void onTabPageSelected(TabLayout tabLayout, int position);

    private void attachTabMediator() {
        // The anonymous strategy forwards each tab and its position to onConfigureTab2, so tab
        // labels and icons come entirely from the subclass.
        tabLayoutMediator = new KwTabLayoutMediator(tabLayout, viewPager, new KwTabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                onConfigureTab2(tab, position);
            }
        });
        tabLayoutMediator.attach();

    }

    private void setupViewPager() {
        androidx.viewpager2.adapter.FragmentStateAdapter pagerAdapter = createPageAdapter();
        // If the subclass returns null, the pager keeps whatever adapter it had, which for a new
        // view is none.
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Passes the shared tabLayout field so the subclass can restyle tabs for the page
                // that was just selected.
                onTabPageSelected(tabLayout, position);
            }


        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

    }

    private void detachTabMediator() {
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback, the mediator and the adapter are released here because onViewCreated
        // creates new ones for each new view; without this, the old pager would keep calling back
        // into this fragment.
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        detachTabMediator();
        if (viewPager != null) {
            // Clearing the adapter detaches it from the destroyed pager, and nulling the field
            // stops the fragment from holding that view.
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View ivBack = view.findViewById(R.id.tv_icon_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigateUp();
            }
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // The adapter is set before the mediator attaches, so the mediator has pages to build tabs
        // for.
        setupViewPager();
        attachTabMediator();
    }
}
