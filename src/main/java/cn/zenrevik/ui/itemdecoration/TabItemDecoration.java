package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页 tab 内格子的间隙: half of each spacing on every side of an item, so neighbours end up one
 * spacing apart.
 */
public class TabItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int verticalSpacing;

    public TabItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = outRect.right = horizontalSpacing / 2;
        outRect.top = outRect.bottom = verticalSpacing / 2;
    }
}
