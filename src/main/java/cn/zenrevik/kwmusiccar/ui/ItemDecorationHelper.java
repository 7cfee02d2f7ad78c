/*
 * Builds the RecyclerView item decorations for the list pages, chosen by the same horizontal flag
 * the layout managers use. Each public factory except the sideways case of createFmDecoration ends
 * in createItemDecoration, so the pages share one spacing rule. The spacing is read from the x20
 * dimension through App.getInstance(), so the application instance must exist before any call.
 */
package cn.zenrevik.kwmusiccar.ui;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.ScreenInfoUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.itemdecoration.FmSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

/**
 * Item spacing matching LayoutManagerHelper: grid spacing of x20 for the sideways grid, fixed
 * spacing of 10 for the vertical list.
 */
public class ItemDecorationHelper {

    public static RecyclerView.ItemDecoration createItemDecoration(boolean horizontal) {
        if (horizontal) {
            // The span count is the one LayoutManagerHelper gives the sideways grid, so the
            // decoration and the layout agree on the row count.
            return new GridSpacingItemDecoration(ScreenInfoUtil.getSpanCount(), getSpacing(), false);
        }
        // The vertical list uses the fixed values 10 and 10, not the x20 dimension.
        return new SpaceItemDecoration(10, 10, false);
    }

    public static RecyclerView.ItemDecoration getItemDecoration(boolean horizontal) {
        // Each call builds a new decoration object, so adding a second one to a list that already
        // has one stacks the spacing.
        return createItemDecoration(horizontal);
    }

    public static RecyclerView.ItemDecoration createGridDecoration(boolean horizontal) {
        return createItemDecoration(horizontal);
    }

    public static RecyclerView.ItemDecoration createRadioDecoration(boolean horizontal) {
        return createItemDecoration(horizontal);
    }

    /**
     * The FM grid leaves a wider gap before its first column.
     */
    public static RecyclerView.ItemDecoration createFmDecoration(boolean horizontal) {
        if (horizontal) {
            // Half the x20 spacing, by integer division: an x20 of 40 px gives 20 px, and 41 px
            // also gives 20.
            return new FmSpacingItemDecoration(ScreenInfoUtil.getSpanCount(), getSpacing() / 2);
        }
        return createItemDecoration(false);
    }

    private static int getSpacing() {
        // Read again on every call, not cached, so it follows the resources in use at that moment.
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.x20);
    }
}
