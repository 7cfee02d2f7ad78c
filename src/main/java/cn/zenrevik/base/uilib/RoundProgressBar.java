/*
 * Draws a circular progress ring: a background circle, an arc covering progress out of max, and
 * small dots at the arc's start and at the current progress point. onDraw computes all of the
 * geometry from the view width alone. style 0 draws a stroked arc, style 1 draws a filled sector,
 * and showText adds a white ring at the progress point.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    private Paint paint;
    private int textColor;
    private int progress;
    private int backgroundColor;
    private int progressColor;
    private float textSize;
    private float strokeWidth;
    private int max;
    private boolean showText;
    private int startAngle;
    private int style;
    private Paint progressPaint;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        progressPaint = new Paint();
        // max must stay nonzero, because onDraw divides progress by it.
        max = 100;
    }

    private void drawDot(Canvas canvas, float x, float y) {
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(strokeWidth);
        paint1.setAntiAlias(true);
        canvas.drawCircle(x, y, strokeWidth, paint1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2; //获取圆心的x坐标
        // The ring uses half the width, so the view needs to be at least as tall as it is wide.
        // With width 200 and stroke 10, the centre is 100 and the radius is 90.
        int radius = (int) (center - strokeWidth); //圆环的半径
        paint.setColor(backgroundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(center, center, radius, paint); //画出圆环
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize); //设置中间百分比文字大小
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        int percent = (int) (((float) progress / (float) max) * 100); //中间的进度百分比
        paint.measureText(percent + "%"); //测量字体宽度
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); //用于定义的圆弧的形状和大小的界限
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        // Integer arithmetic truncates the sweep angle: progress 33 of 100 gives 33 * 360 / 100 =
        // 118 degrees.
        int start = progress * 360 / max;
        // This point lies on the ring at the progress angle. For progress 25 of 100 with centre
        // 100 and radius 90, it is (100, 190), a quarter turn clockwise from the right-hand side.
        float dx = (float) (oval.centerX() + radius * Math.cos(progress * Math.PI * 2.0 / max));
        float dy = (float) (oval.centerY() + radius * Math.sin(progress * Math.PI * 2.0 / max));
        // The oval is a square centred on (center, center), so this rotation pivots on the ring
        // centre and moves the arc's zero angle, the right-hand side, to startAngle.
        canvas.rotate(startAngle, oval.centerX(), oval.centerX());
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // At zero progress, style 0 draws nothing, while style 1 still draws both dots.
                if (progress != 0) {
                    canvas.drawArc(oval, 0, start, false, paint);  //根据进度画圆弧
                    canvas.drawCircle(oval.right, oval.centerY(), strokeWidth / 2, progressPaint); //右边的小圆点
                    canvas.drawCircle(dx, dy, strokeWidth / 2, progressPaint); //进度小圆点
                }
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(oval.right, oval.centerY(), strokeWidth / 2, progressPaint); //右边的小圆点
                canvas.drawCircle(dx, dy, strokeWidth / 2, progressPaint); //进度小圆点
                if (progress != 0) {
                    // useCenter set to true closes the arc into a pie slice.
                    canvas.drawArc(oval, 0, start, true, paint);  //根据进度画圆弧
                }
                break;
            default:
                break;
        }
        if (showText) {
            drawDot(canvas, dx, dy);
        }
    }

}
