/*
 * Sets vertical spacing on the top and bottom of every item. With includeEdge, the left and right
 * offsets depend on the column: the first column gets a doubled left offset and the last column a
 * doubled right one. Without includeEdge, every item gets verticalSpacing on its left and right.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecommendDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int verticalSpacing;
    private boolean includeEdge;

    public RecommendDecoration(int spacing, int verticalSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * The grid check must come before the linear check since GridLayoutManager is a
     * LinearLayoutManager. Unknown or missing layout managers give 0.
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

        // The includeEdge branch divides by spanCount, so it needs a grid, staggered or linear
        // layout manager that reports a non-zero count; with 0 the modulo throws
        // ArithmeticException.
        int spanCount = computeSpanCount(parent);

        if (includeEdge) {

            // item position % spanCount  = 0（每行第一个） 左边间隔加倍
            if (itemPosition % spanCount == 0) {
                outRect.left = spacing * 2;
                outRect.right = spacing;

            } else if ((itemPosition + 1) % spanCount == 0) {//每行最后一个，右边间隔加倍
                outRect.left = spacing;
                outRect.right = spacing * 2;

            } else {//其他spacing等分
                outRect.left = spacing;
                outRect.right = spacing;
            }

        } else {
            // Both branches assign verticalSpacing to the left and right, so spacing is not used
            // when includeEdge is false.
            if (itemPosition == 0 || itemPosition == 1) {
                outRect.left = verticalSpacing;
                outRect.right = verticalSpacing;
            } else {
                //左右间隔
                outRect.left = verticalSpacing;
                outRect.right = verticalSpacing;
            }
        }

    }
}
