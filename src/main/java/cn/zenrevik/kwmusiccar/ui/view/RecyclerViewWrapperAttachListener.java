/*
 * Hooks the list's adapter when the first child view attaches, so the scroll bar follows data
 * changes. The wrapper field must be set before this listener is added, which setScrollBar does.
 * On the first attach it sets the wrapper's adapterObserved flag, sizes the thumb, updates the
 * bar's visibility and registers one data observer. Later attaches do nothing while the flag stays
 * set.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewWrapperAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    RecyclerViewWrapper wrapper;

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (!wrapper.adapterObserved) {
            wrapper.adapterObserved = true;
            // Only the side effects are used here, namely the thumb length and the bar visibility;
            // the returned offset is discarded.
            wrapper.computeScrollPosition();
            wrapper.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Every kind of data change schedules the same update 500 ms later instead of
                    // recalculating the bar at once.
                    wrapper.scheduleScrollBarUpdate();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    wrapper.scheduleScrollBarUpdate();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    wrapper.scheduleScrollBarUpdate();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    wrapper.scheduleScrollBarUpdate();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    wrapper.scheduleScrollBarUpdate();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    wrapper.scheduleScrollBarUpdate();
                }
            });
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
