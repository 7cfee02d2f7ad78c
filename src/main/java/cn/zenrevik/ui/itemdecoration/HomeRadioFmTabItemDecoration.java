package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页电台FM tab 的item 间隙处理
 *
 */
public class HomeRadioFmTabItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;

    private int horizontalSpacing;

    public HomeRadioFmTabItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Same offsets on every side of every item, so neighbours end up twice each spacing apart.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;

    }
}
