/*
 * Paged online-list base that keeps the current page and the loaded page range read by
 * OnlineScrollListener, restores them from saved state, and sets up a StateUtils screen whose
 * click reloads the current page. loadPage and canLoadMore are no-op defaults for subclasses to
 * fill in.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.mvp.iview.IOnlineView;

public class BaseOnlineFragment extends BaseKuwoFragment implements IOnlineView, StateUtils.OnScreenClickListener {
    /**
     * Package-private so OnlineScrollListener can read the loaded range and request the page
     * before or after it.
     */
    int startPage;
    int endPage;
    /**
     * Volatile and checked by OnlineScrollListener, which skips paging while it is true.
     */
    volatile boolean loading = false;

    private int currentPage;

    public BaseOnlineFragment() {
        super();
    }

    /**
     * 加载指定页
     */
    protected void loadPage(int page) {
    }

    /**
     * 是否可以加载下一页
     */
    protected boolean canLoadMore() {
        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected void loadCurrentPage() {
        loadPage(currentPage);
    }

    @Override
    public void onScreenClicked() {
        loadCurrentPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore all three page fields collapse to the saved page (default 0), so the loaded
        // range starts over as a single page.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", 0);
            startPage = currentPage;
            endPage = currentPage;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The StateUtils instance is not kept in a field; this fragment is its click listener.
        new StateUtils(view, this);
    }

    @Override
    public void onStateChanged(final int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前页码
        outState.putInt("current_page", getCurrentPage());
    }

    @Override
    public void onStateCleared() {
    }
}
