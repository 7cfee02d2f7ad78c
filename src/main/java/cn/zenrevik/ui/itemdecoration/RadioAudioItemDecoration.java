/*
 * Sets offsets through the position-based overload: vertical spacing on the top and bottom of
 * every item, and horizontal spacing on the left and right. Positions 0 and 1 get their left
 * offset doubled.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 听书的item 间隙处理
 *
 */
public class RadioAudioItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;

    private int horizontalSpacing;

    public RadioAudioItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The grid check must precede the linear check because GridLayoutManager is a
     * LinearLayoutManager; otherwise a grid would report its item count. Unknown managers give 0.
     */
    private int computeSpanCount(RecyclerView recyclerView) {
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if(layoutManager instanceof LinearLayoutManager) {
            spanCount = layoutManager.getItemCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {

        // 上下间隔
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;

        computeSpanCount(parent);

        //列表第一个，列表第二个左边为原来的两位
        if(itemPosition == 0 || itemPosition == 1) {
            // With horizontalSpacing 6, positions 0 and 1 get left 12 and right 6.
            outRect.left = outRect.right = horizontalSpacing;
            outRect.left = outRect.left * 2;
        } else {
            //左右间隔
            outRect.left = outRect.right = horizontalSpacing;
        }

    }
}
