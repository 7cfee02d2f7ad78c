package cn.zenrevik.kwmusiccar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * Vertical scrollbar drawn as a track plus a thumb; dragging the thumb scrolls the bound view
 * through IScrollBarBindView.
 */
public class CommonScrollBar extends View {
    /**
     * 当前滚动条偏移量，用于canvas.translate,进行上下滚动
     * Offset of the scrollbar
     */
    private int scrollOffset = 0;
    /**
     * 滚动条的长度
     * The length of the scrollbar
     */
    private float thumbLength = 300;
    /**
     * 滚动条的最短
     * The minimum length of the scrollbar
     */
    private float minThumbLength = 3;
    /**
     * 滚动条所在轨道的宽高
     * Width and height of the track where the scrollbar is located
     */
    private RectF trackRect;
    /**
     * 画滚动条的矩形
     * The rectangle of the scrollbar thumb
     */
    private RectF thumbRect;
    /**
     * 可见区域所占的比例
     * The proportion of the visible area
     */
    private float visibleRatio = 1;
    /**
     * 标记手指是否在thumb上按住
     * Marking whether is pressing on the scrollbar
     */
    private boolean isDrag = false;

    private IScrollBarBindView mBindView;
    private Paint trackPaint;
    private Paint thumbPaint;
    private float scrollScale = 1;
    private float lastTouchY;
    /**
     * Minimum touch height in pixels around a thumb shorter than this.
     */
    private int touchAreaSize = 80;
    /**
     * Largest content scroll applied in one scrollContent call during a drag.
     */
    private int stepSize = 6000;

    public CommonScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        int defaultTrackColor = SkinMgr.getInstance().getColor(R.color.shallow_text_c4);
        int defaultThumbColor = SkinMgr.getInstance().getColor(R.color.text_color_highlight);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonScrollBar);
            // 6: track color, 4: thumb color
            if (SkinMgr.getInstance().isDeepMode()) {
                defaultTrackColor = array.getColor(6,
                        SkinMgr.getInstance().getColor(R.color.shallow_text_c4));
                defaultThumbColor = array.getColor(4,
                        SkinMgr.getInstance().getColor(R.color.D8));
            } else {
                defaultTrackColor = array.getColor(6,
                        SkinMgr.getInstance().getColor(R.color.kw_common_cl_transparent));
                defaultThumbColor = array.getColor(4,
                        SkinMgr.getInstance().getColor(R.color.D8));
            }
            array.recycle();
        }
        this.trackRect = new RectF();
        thumbRect = new RectF();
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setColor(defaultTrackColor);
        trackPaint.setStrokeWidth(1);
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(defaultThumbColor);
        thumbPaint.setStrokeWidth(1);
    }

    /**
     * 手指指向的Y在处于可触摸区域内
     * The Y pointed by the finger is within the touchable area
     */
    public boolean isTouchOnThumb(float y) {
        // Converts to track coordinates, where scrollOffset is measured.
        y = y - getPaddingTop();
        if (thumbLength > touchAreaSize) {
            /**
             * 手指触点的Y在thumb上
             * The Y of the finger touch point is on the scrollbar thumb
              */
            return (y >= scrollOffset) && (y <= scrollOffset + thumbLength);
        } else {
            /**
             * 如果滚动条缩到太小，就把它周围应该有一定的触摸区
             * If the scroll bar shrinks too small,
             * then there should be a certain touch area around it.
             */
            float circleThumbPadding = touchAreaSize / 2f;
            // Centres a touchAreaSize box on the thumb; e.g. offset 100, thumb 20: centre 110, hit
            // area 70 to 150.
            float hitAreaStart = scrollOffset + thumbLength / 2f - circleThumbPadding;
            float hitAreaEnd = scrollOffset + thumbLength / 2f + circleThumbPadding;
            return (y >= hitAreaStart) && (y <= hitAreaEnd);
        }
    }

    /**
     * 修改Y偏移的位置
     * Change the location of the Y offset
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidate();
    }

    public void setBindView(IScrollBarBindView bindView) {
        mBindView = bindView;
    }

    public void updateThumb(float visibleRatio, int range) {
        // Recomputes only when the ratio changes, so the thumb length and scale are kept across
        // repeated calls with the same ratio.
        if (this.visibleRatio != visibleRatio) {
            this.visibleRatio = visibleRatio;
            float trackHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // E.g. track 600 and ratio 0.25 give a 150 px thumb; the int cast truncates.
            thumbLength = (int) (trackHeight * visibleRatio);
            if (thumbLength < minThumbLength) {
                thumbLength = minThumbLength;
            }
            thumbRect.bottom = thumbRect.top + thumbLength;
            // Content pixels per track pixel; range 2400 on a 600 track gives 4, so a 1 px drag
            // scrolls 4 px.
            scrollScale = range * 1f / trackHeight;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //这里根据offset确定滚动条的位置
        //Here Determine the position of the scroller according to the offset
        float offset = scrollOffset;
        //绘制轨道，轨道高度固定
        //Draw the track, the height of the track is fixed
        canvas.drawRoundRect(trackRect, 13, 13, trackPaint);
        //搬运画布上的原点位置，偏移位置向下
        //Move the origin position on the canvas, the offset position is down.
        canvas.translate(0, offset);
        //绘制滚动条
        //Drawing scroll bar
        canvas.drawRoundRect(thumbRect, 13, 13, thumbPaint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half-pixel insets keep the 1 px stroke inside the view.
        float right = getMeasuredWidth() - getPaddingEnd() - 0.5f;
        float left = getPaddingStart() + 0.5f;
        // Rebuilt on every measure with the current thumbLength; the thumb sits at the track top
        // and onDraw moves it with translate.
        thumbRect = new RectF(left, getPaddingTop(), right, getPaddingTop() + thumbLength);
        trackRect = new RectF(left, getPaddingTop(), right, getMeasuredHeight() - getPaddingBottom());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press on the track off the thumb starts no drag and does not jump the content.
                if (isTouchOnThumb(event.getY())) {
                    //设置为按住滚动条的状态
                    //Set to scroll bar state of holding down
                    isDrag = true;
                } else {
                    isDrag = false;
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    float distance = event.getY() - lastTouchY;
                    //限制滚动条不超出底部, limit so the thumb does not go past the bottom
                    if (scrollOffset + distance + thumbLength > getMeasuredHeight()) {
                        distance = getMeasuredHeight() - scrollOffset - thumbLength;
                    }
                    // Turns thumb pixels into content pixels.
                    distance = distance * scrollScale;
                    lastTouchY = event.getY();
                    /**
                     * 距离超过stepSize时，以stepSize为单位分批延时滚动
                     * When the distance exceeds stepSize,
                     * the content is scrolled in delayed batches of stepSize
                     */
                    if (Math.abs(distance) > stepSize) {
                        // E.g. 15000 gives 2 posted steps of 6000 at 0 and 20 ms plus 3000 now;
                        // -15000 floors to 3 steps of -6000 plus +3000 now. Both sum to the drag
                        // distance.
                        int delayStep = Math.abs((int) Math.floor(distance / stepSize));
                        int direction = distance >= 0 ? 1 : -1;
                        for (int i = 0; i < delayStep; i++) {
                            int dir = direction;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mBindView must be set before dragging starts; this runs up
                                    // to 20 ms per step after the move.
                                    mBindView.scrollContent(dir * stepSize);
                                }
                            }, i * 20);
                        }
                        mBindView.scrollContent(distance - stepSize * direction * delayStep);
                    } else {
                        mBindView.scrollContent(distance);
                    }
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the drag.
                lastTouchY = 0;
                isDrag = false;
        }
        // Consumes every event so MOVE events keep arriving after DOWN, even off the thumb.
        return true;
    }

    public interface IScrollBarBindView {
        void scrollContent(float y);
    }
}
