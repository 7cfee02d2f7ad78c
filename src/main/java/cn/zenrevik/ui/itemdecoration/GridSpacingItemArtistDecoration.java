/*
 * Sets the left and right offsets of every item to spacing. Both branches assign the same values,
 * so the adapter position does not change the result, and NO_POSITION is handled the same way.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemArtistDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position == 1) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
