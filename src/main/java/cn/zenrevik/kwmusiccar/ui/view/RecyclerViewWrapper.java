package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps a CommonScrollBar in step with its scroll offset and content size.
 */
public class RecyclerViewWrapper extends RecyclerView implements CommonScrollBar.IScrollBarBindView {
    private CommonScrollBar scrollBar;
    int trackHeight;

    boolean adapterObserved;

    /**
     * update the scrollbar a little later, after the adapter data changed
     */
    final void scheduleScrollBarUpdate() {
        // The delay lets the list lay out the changed data before range and extent are read.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateScrollBar();
            }
        }, 500);
    }

    /**
     * 更新滚动条 update scrollbar
     */
    final void updateScrollBar() {
        if (scrollBar != null) {
            int offset = computeScrollPosition();
            scrollBar.setScrollOffset(offset);
        }
    }

    /**
     * 算出滚动条应该拖动的位置 calculate the correct position for the scrollbar
     */
    final int computeScrollPosition() {
        if (scrollBar == null) return 0;
        // Track height excludes the scrollbar's padding, matching how the thumb is placed.
        trackHeight = scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        // view's current scroll offset
        int offset = computeVerticalScrollOffset();
        // view's maximum range for scroller, here is the height of the content
        int range = computeVerticalScrollRange();
        int extent = computeVerticalScrollExtent();

        // update scrollBar visible
        updateScrollBarVisibility(range);
        // update thumb length
        scrollBar.updateThumb(extent * 1f / range, range);

        // calculate the correct position, trackHeight/range = offset/scrollerOffset
        // 按比例算出滚动条应该滚动的位置, trackHeight/range == offset/scrollerOffset
        return (int) ((offset * 1f / range) * trackHeight);
    }

    private void updateScrollBarVisibility(int range) {
        int visibility = getVisibility();
        if (range <= getMeasuredHeight()) {
            // INVISIBLE, not GONE, so the bar keeps its layout space when the content fits.
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the bar follows the list's own visibility.
            scrollBar.setVisibility(visibility);
        }
    }

    /**
     * Binds the bar both ways: scrolls and data changes move the thumb, and dragging the thumb
     * scrolls this list.
     */
    public void setScrollBar(CommonScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        scrollBar.setBindView(this);
        RecyclerViewWrapperScrollListener scrollListener = new RecyclerViewWrapperScrollListener();
        scrollListener.wrapper = this;
        addOnScrollListener(scrollListener);
        RecyclerViewWrapperAttachListener attachListener = new RecyclerViewWrapperAttachListener();
        attachListener.wrapper = this;
        addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void scrollContent(float y) {
        scrollBy(0, (int) y);
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the bar hidden whenever the list is hidden or its content fits.
        super.setVisibility(visibility);
        if (scrollBar != null) {
            int range = computeVerticalScrollRange();
            updateScrollBarVisibility(range);
        }
    }

    protected RecyclerViewWrapper() {
        super(null);
    }

    public RecyclerViewWrapper(Context context) {
        super(context);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
