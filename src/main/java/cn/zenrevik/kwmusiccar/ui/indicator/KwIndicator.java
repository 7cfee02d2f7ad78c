/*
 * Draws one text tab per ViewPager page in a horizontal scroll strip. The tabs appear only once
 * both a SimpleContainer and a pager with an adapter are set, in either order. refresh then builds
 * the tabs, and updateTabs styles them and centres the selected one. Later page changes call
 * updateTabs again.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;

/**
 * A row of tabs above a ViewPager, one per page. A tap on a tab turns to its page; turning the
 * page moves the selection. The tabs are built and styled by the SimpleContainer.
 */
public class KwIndicator extends HorizontalScrollView {
    /**
     * The single child of the scroll view; it holds the tabs.
     */
    private final LinearLayout tabLayout;
    private SimpleContainer container;
    private ViewPager viewPager;

    public KwIndicator(Context context) {
        this(context, null);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is as wide as its tabs, so it can be wider than the indicator and scroll.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * If the pager is already bound, the container is given it and the tabs are built now;
     * otherwise bindViewPager does that later.
     */
    public void setContainer(SimpleContainer container) {
        this.container = container;
        if (viewPager != null) {
            container.setViewPager(viewPager);
            refresh();
        }
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (container != null) {
            container.setViewPager(viewPager);
        }
        // Each call adds a listener, so binding the same pager twice makes every page change
        // restyle the tabs twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        refresh();
    }

    /**
     * Rebuilds the tabs from the pager's page count, e.g. after the titles or the colours changed.
     */
    public void refresh() {
        // Returns without building tabs until the container, the pager and its adapter are all
        // present.
        if (container == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        tabLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = container.createTabView(i);
            // The captured position makes each tab turn to its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            container.updateTabView((TextView) tabLayout.getChildAt(i), i, i == current);
        }
        // getChildAt returns null when the current item has no tab, for example before refresh has
        // built any, so the scroll is skipped.
        View selected = tabLayout.getChildAt(current);
        if (selected != null) {
            // Runs after layout so that the sizes are known. Example: a tab at left 500 and 100
            // wide in a 400-wide strip scrolls to 500 - 150 = 350. Tabs near the start clamp to 0.
            post(() -> smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0));
        }
    }
}
