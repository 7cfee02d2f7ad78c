/*
 * Sets left and right offsets by adapter position: the first two positions get four times the
 * spacing on the left and the spacing on the right, and every other item gets the spacing on both
 * sides. Top and bottom are not set.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLog;

public class FmSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FmSpacingItemDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position gives NO_POSITION (-1), which takes the else branch.
        int position = parent.getChildAdapterPosition(view);
        KwLog.logDebug("FmSpacingItemDecoration","position "+position);
        if (position == 0 || position == 1) {
            // With spacing 10, positions 0 and 1 get left 40 and right 10.
            outRect.left = spacing*4;
            outRect.right = spacing;
        } else {
            outRect.left = outRect.right = spacing;
        }
    }
}
