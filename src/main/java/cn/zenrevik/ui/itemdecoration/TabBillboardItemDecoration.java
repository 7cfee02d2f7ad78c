package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 榜单 tab 横排大图的间隙: every item but the first is set horizontalSpacing from the one before
 * it; verticalSpacing above and below each.
 */
public class TabBillboardItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int verticalSpacing;

    public TabBillboardItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? horizontalSpacing : 0;
        outRect.top = outRect.bottom = verticalSpacing;
    }
}
