/*
 * Gives every item the spacing on its left and right. Items at positions below headerCount get the
 * spacing on their bottom only, and all later items get it on the top and bottom.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 选集 间隔处理
 **/
public class SelectChaptersGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int headerCount;

    public SelectChaptersGridSpacingItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1) is below any headerCount of 0 or more, so such a view is treated as a
        // header. With headerCount 1 and spacing 5, position 0 gets bottom 5, and position 1 gets
        // top 5 and bottom 5.
        if (position < headerCount) {
            outRect.bottom = spacing;
        } else {
            outRect.top = outRect.bottom = spacing;
        }
        outRect.right = outRect.left = spacing;
    }


}
