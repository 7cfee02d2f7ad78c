/*
 * Sets the left and right offsets of every item to spacing through the position-based overload,
 * and does not set top or bottom.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MineSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public MineSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the grid check must come first; otherwise
     * a grid would report its item count. Unknown or missing layout managers give 0.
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
        computeSpanCount(parent);
        //左右间隔
        outRect.left = outRect.right = spacing;
    }
}
