/*
 * Gives every item the same offsets, whatever its position. With includeEdge it sets top spacing
 * and zeroes the other sides; without it, it sets top and left spacing and does not set right or
 * bottom.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemSongListDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemSongListDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
    /**
     * Same as the three-argument constructor with includeEdge false.
     */
    public GridSpacingItemSongListDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
        this.includeEdge = false;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        if (includeEdge) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = spacing;
            outRect.bottom = 0;
        } else {
            // Right and bottom are not set in this branch.
            outRect.top = outRect.left = spacing;
        }
    }
}
