/*
 * Sets horizontal offsets by adapter position: positions 0 and 1 get double spacing on the left,
 * and every item gets the spacing on the right. Top and bottom are not set.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * FM 分类tab 分隔处理
 */
public class FmTabSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FmTabSpacingItemDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spacing 10, positions 0 and 1 get left 20 and right 10, and the rest get 10 on both
        // sides.
        if (position == 0 || position == 1) {
            outRect.left = spacing*2;
            outRect.right = spacing;
        } else {
            outRect.left = outRect.right = spacing;
        }
    }
}
