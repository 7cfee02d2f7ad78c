/*
 * Scroll listener that pages an online list at its edges: onScrolled records the first fully
 * visible and last visible positions, and when scrolling settles onScrollStateChanged asks the
 * fragment for the page after endPage or before startPage. It reads the fragment's loading flag,
 * page range and canLoadMore, so the fragment field must be set before scrolling starts.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLog;

/**
 * 列表滚动停止在两端时加载前一页或后一页
 */
class OnlineScrollListener extends RecyclerView.OnScrollListener {
    BaseOnlineFragment fragment;
    private int scrollType;
    //最后一项 可见项
    private int lastVisibleItem;
    private int firstVisibleItem;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Acts only once scrolling has stopped and no load is running.
        if (!(newState == RecyclerView.SCROLL_STATE_IDLE) || fragment.loading) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int visibleItemCount = lm.getChildCount();
        int totalItemCount = lm.getItemCount();
        KwLog.logInfo("艾迦号", "visibleItemCount： " + visibleItemCount + " totalItemCount: " + totalItemCount);
        // With no laid-out children there are no positions to judge, so nothing is loaded.
        if (visibleItemCount == 0) {
            return;
        }
        // Both edges are checked separately; e.g. with 20 items, lastVisibleItem 19 and
        // canLoadMore true loads endPage + 1, and if firstVisibleItem is also 0 with startPage 2,
        // page 1 is requested as well.
        if (lastVisibleItem >= totalItemCount - 1 && fragment.canLoadMore()) {
            fragment.loadPage(fragment.endPage + 1);
        }
        if (firstVisibleItem <= 0 && fragment.startPage > 0) {
            fragment.loadPage(fragment.startPage - 1);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager type decides how positions are read; any other type throws.
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                scrollType = 1;
            } else if (layoutManager instanceof GridLayoutManager) {
                scrollType = 2;
            } else throw new RuntimeException("请为rcycleview指定layoutmanager为LinearLayout或者GridLayout");
        }
        //GridLayoutManager可以看成线性的，从左到右从上到下排列
        switch (scrollType) {
            case 1:
                LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                // First uses the completely visible position, so a partly shown leading item does
                // not count as reaching the start; last uses any visible position, so a partly
                // shown final item counts as the end.
                firstVisibleItem = linear.findFirstCompletelyVisibleItemPosition();
                lastVisibleItem = linear.findLastVisibleItemPosition();
                break;
            case 2:
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                lastVisibleItem = manager.findLastVisibleItemPosition();
                firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                break;
            default:
        }
    }
}
