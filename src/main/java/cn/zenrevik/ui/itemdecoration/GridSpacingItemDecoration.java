/*
 * Sets left and right offsets by adapter position, using one of two schemes chosen by includeEdge.
 * Top and bottom are not set.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 布局间隙处理
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // With includeEdge and spacing 8, position 0 gets 0/0, positions 1 and 2 get left 0 and
        // right 8, and the rest get 8 on both sides.
        if (includeEdge) {
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (position == 1 || position == 2) {
                outRect.left = 0;
                outRect.right = spacing;
            } else {
                outRect.left = outRect.right = spacing;
            }

        } else {
            //列表第一个，列表第二个左边为原来的两位
            if (position == 0 || position == 1) {
                outRect.left = spacing * 2;
                outRect.right = spacing;
            } else {
                outRect.left = outRect.right = spacing;
            }
        }
    }
}
