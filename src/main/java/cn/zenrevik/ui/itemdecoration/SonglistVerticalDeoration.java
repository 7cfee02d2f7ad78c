/*
 * Sets the spacing around each item of a song-list RecyclerView. Every item gets the configured
 * space below it, and items in grids with more than two columns also get it above. Left and right
 * padding comes from dimension resources, chosen by whether the item falls in the first, last or a
 * middle column. The column count is read from the attached layout manager.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

public class SonglistVerticalDeoration extends RecyclerView.ItemDecoration {
    private int space;//top、bottom的间隔

    public SonglistVerticalDeoration(int space) {
        this.space = space;
    }

    /**
     * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
     * Testing in the other order would return the item count for grids. With no layout manager, or
     * an unlisted type, the result is 0 and the modulo in getItemOffsets divides by zero.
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
            // A plain linear list reports its total item count, so the whole list is treated as
            // one row.
            column = layoutManager.getItemCount();
        }
        return column;
    }

    /**
     * 重写getItemOffsets()方法，在这个方法里，outRect相当于进行内填充，其中Left和Top是顶部左侧与父布局之间的距离，Right和Bottom是底部右侧子view之间的距离
     * @param outRect 表示内边距
     * @param itemPosition item在RecyclerView中的位置序号
     * @param parent RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.bottom = space;
        int column = getColumnCount(parent);
        // Lists of one or two columns get only bottom spacing.
        if (column > 2) {
            outRect.top = space;
        }

        //处理横向边间距
        if(itemPosition % column == 0){
            // First column. With 3 columns, positions 0, 3 and 6 land here. With 1 column, every
            // position lands here because n % 1 is always 0.
            outRect.left = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x5);
            outRect.right = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x28);
        }else if((itemPosition+1) % column == 0){
            // Last column, for example position 2 of 3 or position 1 of 2. A two-column grid
            // therefore never reaches the middle branch.
            outRect.right = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x5);
            outRect.left = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x28);
        }else{
            // Middle columns, for example position 1 of 3, get equal padding on both sides.
            outRect.right = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x16);
            outRect.left = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x16);
        }
    }
}
