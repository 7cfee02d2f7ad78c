/*
 * Reserves room for a divider after every child, below it in vertical orientation and to its right
 * otherwise, then paints the drawable into that room in onDraw. onDraw paints before the children,
 * so any part of a divider that a child overlaps stays hidden. With no drawable set, no space is
 * reserved and nothing is drawn.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A null divider turns the decoration off completely; once it is set, margins must be set as
     * well, because both draw paths read it.
     */
    private Drawable divider;
    private Rect margins;
    /**
     * Only LinearLayoutManager.VERTICAL selects the bottom divider; any other value is treated as
     * horizontal.
     */
    private int orientation;

    /**
     * 设置item四周间隔距离
     *
     * @param outRect  矩形对象。推出该方法后这个类的作用就结束了。因此不要在这里面为该对象分配内存的操作
     * @param view     对应的条目View
     * @param parent   RecyclerView对象
     * @param state    RecyclerVie的相关状态信息
     */
    @Override
    public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets leave items flush when there is no drawable to size the gap from.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        //注意getItemOffsets的调用条件是每次条目被测量的时候，所以之后要绘制的分割线也必须放进这里来
        if (orientation == LinearLayoutManager.VERTICAL) {//竖直，则高（下方）需要一条分割线
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {//水平，则右方需要一条分割线
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Returns without drawing when there is no layout manager, because children are not laid
        // out without one.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        //开始画线
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     *
     * @param canvas    这个绘制canvas是RecyclerView上覆盖的一层视图。因此将元素绘制给该Canvas，
     *                  会在RecyclerView的上面盖一层覆盖的视图
     * @param parent    要绘制的视图
     */
    private void drawVertical (Canvas canvas, RecyclerView parent) {
        // The finally block restores the canvas even if drawing throws, keeping the save and
        // restore calls paired.
        canvas.save();//保存画布
        try{
            // The divider spans the full width of the RecyclerView, padding included.
            final int width = parent.getWidth();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Starts from the child's bottom. With child bottom 0, translationY 0, margins.bottom
                // 100 and divider height 2, the line covers y 98 to 100.
                final int bottom = child.getBottom() + Math.round(child.getTranslationY()) + margins.bottom;
                // The top is derived from the bottom, so the drawn line is exactly as tall as the
                // drawable's intrinsic height.
                final int top = bottom - divider.getIntrinsicHeight();//上方位置
                divider.setBounds(0, top, width, bottom);//就是对应item的区域，有左右上下
                divider.draw(canvas);//更具布局所给的区域绘制
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            canvas.restore();//恢复画布
        }
    }

    /**
     * 水平时画分割线
     * @param canvas    canvas
     * @param parent    recyclerView
     */
    private void drawHorizontal (Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // When the view clips to its padding, dividers are clipped to the padded area and run from
        // the top padding to the height minus the bottom padding; otherwise they run the full
        // height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // With translationX 0, margins.right 20 and a divider 2 wide, the divider covers x 18
            // to 20.
            final int right = Math.round(child.getTranslationX()) + margins.right;
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

}
