/*
 * Moves the scroll bar thumb whenever the wrapped list scrolls; wrapper must be assigned before
 * this listener is added, which setScrollBar does.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewWrapperScrollListener extends RecyclerView.OnScrollListener {
    RecyclerViewWrapper wrapper;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Runs on every scroll step, including scrollBy calls made while the bar is dragged.
        wrapper.updateScrollBar();
        super.onScrolled(recyclerView, dx, dy);
    }
}
