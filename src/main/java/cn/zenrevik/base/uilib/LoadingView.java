/*
 * Shows a loading indicator made of vertical bars whose lengths swing between a minimum and a
 * maximum. Each Line owns a ValueAnimator. On every frame the Line recomputes its end points and
 * invalidates the view, and onDraw strokes all bars with one round-capped paint. onSizeChanged
 * must run before the bars have real positions; until then every coordinate is zero. start and
 * stop start and end all animators together.
 */
package cn.zenrevik.base.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {
    private Paint paint;
    private List<Line> lines = new ArrayList<>();
    private int lineCount;
    private int color;
    private int duration;
    private int minLength;
    private int maxLength;
    private int lineSpacing;
    private int lineDelay;
    private int strokeWidth;
    private boolean running;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index, each with a default: delay 200, duration 1000,
        // five lines, stroke 10, lengths 100 and 20, and spacing 20.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        lineDelay = typedArray.getInt(1, 200);
        duration = typedArray.getInt(2, 1000);
        lineCount = typedArray.getInt(0, 5);
        strokeWidth = typedArray.getDimensionPixelOffset(4, 10);
        maxLength = typedArray.getDimensionPixelOffset(5, 100);
        minLength = typedArray.getDimensionPixelOffset(6, 20);
        lineSpacing = typedArray.getDimensionPixelOffset(7, 20);
        color = typedArray.getColor(3, SkinMgr.getInstance()
                .getColor(R.color.text_color_highlight));
        typedArray.recycle();
        initPaint();
        // The lines are created only after every attribute is read, because each Line copies
        // duration, lengths and delay into its animator when it is constructed.
        for (int i = 0; i < lineCount; i++) {
            lines.add(new Line(i));
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public void stop() {
        for (Line line : lines) {
            line.endAnimation();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        for (Line line : lines) {
            line.startAnimation();
            running = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (Line line : lines) {
            line.setSize(w, h);
        }
    }

    class Line implements ValueAnimator.AnimatorUpdateListener {

        private ValueAnimator animator;
        private float startX, startY, endX, endY;
        private int index;
        private int width, height;

        public Line(int index) {
            this.index = index;
            initAnimator();
        }

        private void initAnimator() {
            // The values run min, then max, then back to min, and REVERSE repeat mode plays that
            // path backwards on alternate cycles without end.
            animator = ValueAnimator.ofFloat(minLength, maxLength, minLength);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(this);
            // Bars start one after another: with the default delay of 200, the bar at index 3
            // waits 600 ms.
            animator.setStartDelay(index * lineDelay);
        }

        private void updatePosition(float position) {
            // The bars are centred as a group using integer division. With width 200, five bars,
            // spacing 20 and stroke 10, the offset is (200 - 80 - 50) / 2 = 35, so index 2 sits at
            // x = 30 * 2 + 35 = 95.
            startX = (strokeWidth + lineSpacing) * index + ((width - (lineCount - 1) * lineSpacing - lineCount * strokeWidth) / 2);
            // Each bar is centred vertically. With height 100 and length 20, it runs from y 40 to
            // 60.
            startY = (height - position) / 2;
            endX = startX;
            endY = startY + position;
        }

        public void endAnimation() {
            animator.end();
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setSize(int width, int height) {
            this.height = height;
            this.width = width;
            // A resize places every bar at minimum length, whether or not it is animating.
            updatePosition(minLength);
        }

        public void startAnimation() {
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float position = (float) animation.getAnimatedValue();
            updatePosition(position);
            // This calls invalidate on the enclosing LoadingView, so each animator frame redraws
            // all the bars.
            invalidate();
        }
    }

}
