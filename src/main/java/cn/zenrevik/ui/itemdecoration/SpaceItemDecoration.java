/*
 * Sets the horizontal and vertical gaps around RecyclerView items. Compact mode zeroes every
 * offset for the first three positions and gives later items the space on both sides. Otherwise,
 * outer columns get double space on their outer edge. The inner edge depends on whether
 * ExDeviceUtils reports an external device: it gets single space in that case and none otherwise.
 * The column count comes from the layout manager in the same way for every call.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Base horizontal gap; outer edges use twice this value.
     */
    private int space;
    /**
     * Applied to both top and bottom of every item, except in compact mode for the first three
     * positions.
     */
    private int verticalSpace;
    private boolean compact;//紧凑的、简洁

    public SpaceItemDecoration(int space) {
        this.space = space;
        this.verticalSpace = 0;
        this.compact = false;
    }

    public SpaceItemDecoration(int space, int verticalSpace) {
        this.space = space;
        this.verticalSpace = verticalSpace;
        this.compact = false;
    }

    public SpaceItemDecoration(int space, int verticalSpace, boolean compact) {
        this.space = space;
        this.verticalSpace = verticalSpace;
        this.compact = compact;
    }

    /**
     * Grid is checked before linear because GridLayoutManager extends LinearLayoutManager. A
     * linear list yields its item count, which makes the whole list one row. A missing layout
     * manager yields 0.
     */
    private int getColumnCount(RecyclerView parent) {
        int column = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            column = gridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            column = staggeredGridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            column = layoutManager.getItemCount();
        }
        return column;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.bottom = outRect.top = verticalSpace;
        int column = getColumnCount(parent);
        // Compact mode returns before any modulo, so a column count of 0 is harmless here.
        // Positions 0 to 2 get zero offsets on all four sides.
        if (this.compact) {
            if(itemPosition < 3){
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            }else{
                outRect.right = outRect.left = space;
            }
            return;
        }

        Log.i("SpaceItemDecoration", String.format("itemPosition: %s spanCount:%s", itemPosition, column));

        //处理横向边间距
        if (ExDeviceUtils.isExDevice(true, KwApp.getApp())) {
            // The first-column test comes first on this path. With 1 column, both tests are true,
            // and the item gets left 2*space and right space.
            if (itemPosition % column == 0) {
                outRect.left = space * 2;
                outRect.right = space;
            } else if ((itemPosition + 1) % column == 0) {
                outRect.left = space;
                outRect.right = space * 2;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        } else {
            // The last-column test comes first on this path. With 1 column, the single item gets
            // left 0 and right 2*space. With space 8 and 3 columns, position 0 gets left 16 and
            // right 0, and position 2 gets left 0 and right 16.
            if ((itemPosition + 1) % column == 0) {
                outRect.left = 0;
                outRect.right = space * 2;
            } else if (itemPosition % column == 0) {
                outRect.left = space * 2;
                outRect.right = 0;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }
}
