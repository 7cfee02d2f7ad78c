/*
 * Gives every item the same horizontal spacing on its left and right and the same vertical spacing
 * on its top and bottom, whatever its position. The position-based overload is reached through
 * RecyclerView's default four-argument getItemOffsets.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每日推荐的item 间隙处理
 *
 */
public class DailyRecommendItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;

    private int horizontalSpacing;

    public DailyRecommendItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        // Neighbouring items each add their own offset, so with 8 and 4 the gap between two items
        // is 16 across and 8 down.
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;

    }
}
