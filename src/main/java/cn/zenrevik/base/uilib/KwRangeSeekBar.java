package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * Seek bar whose progress runs over 0 to MAX (per mille of the song) with a gradient track. A
 * play range, such as the part of a song open for try-listening, is drawn over the track.
 */
public class KwRangeSeekBar extends SeekBar {
    private static final int MAX = 1000;
    private int startColor = 0xFFFFFFFF;
    private int endColor = 0xFFFFFFFF;
    private int backgroundColor = 0x33FFFFFF;
    private int progressHeight;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KwRangeSeekBar(Context context) {
        super(context);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Position in ms for a progress value, e.g. 500 of a 240000 ms song gives 120000.
     */
    public static int progressToPosition(int progress, int duration) {
        return (int) ((long) progress * duration / MAX);
    }

    /**
     * Progress value for a position in ms; 0 when the duration is not known.
     */
    public static int positionToProgress(int position, int duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) Math.min(MAX, (long) position * MAX / duration);
    }

    public void setProgressGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateProgressDrawable();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        updateProgressDrawable();
    }

    public void setProgressHeight(int height) {
        progressHeight = height;
        updateProgressDrawable();
    }

    /**
     * Marks the part of the track from startTime to stopTime (ms) of a song of the given duration.
     */
    public void setPlayRange(int startTime, int stopTime, int duration) {
        rangeStart = positionToProgress(Math.max(0, startTime), duration);
        rangeEnd = positionToProgress(stopTime, duration);
        invalidate();
    }

    public void clearPlayRange() {
        rangeStart = -1;
        rangeEnd = -1;
        invalidate();
    }

    private void updateProgressDrawable() {
        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        progress.setSize(0, progressHeight);
        Drawable background = new ColorDrawable(backgroundColor);
        Drawable secondary = new ColorDrawable(backgroundColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background,
                new ClipDrawable(secondary, Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        setProgressDrawable(layers);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rangeStart < 0 || rangeEnd <= rangeStart) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + width * rangeStart / (float) MAX;
        float right = getPaddingLeft() + width * rangeEnd / (float) MAX;
        int half = Math.max(1, progressHeight / 2);
        float centerY = getHeight() / 2f;
        rangePaint.setColor(endColor);
        rangePaint.setAlpha(0x66);
        canvas.drawRect(left, centerY - half, right, centerY + half, rangePaint);
    }
}
