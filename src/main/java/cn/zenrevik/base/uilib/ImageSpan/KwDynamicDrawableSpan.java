/*
 * Draws a drawable supplied by a subclass in place of a run of text. Both getSize and draw fetch
 * it through getDrawable, which keeps it behind a weak reference and asks createDrawable for a new
 * one whenever the old one has been collected. getSize reports the drawable's bounds as the span
 * width and line metrics. draw shifts the canvas vertically according to alignment before
 * painting.
 */
package cn.zenrevik.base.uilib.ImageSpan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class KwDynamicDrawableSpan extends ReplacementSpan {
    /**
     * 0 puts the drawable's bottom on the line bottom, 1 lifts it by the font descent, and 2
     * centres it between top and bottom.
     */
    protected final int alignment;
    private WeakReference<Drawable> cachedDrawable;

    public KwDynamicDrawableSpan() {
        alignment = 0;
    }

    protected KwDynamicDrawableSpan(@AlignmentType int alignment) {
        this.alignment = alignment;
    }

    private Drawable getDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = createDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    public abstract Drawable createDrawable();

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        // With bottom 100 and bounds bottom 40, transY starts at 60; with a descent of 8, baseline
        // alignment gives 52.
        int transY = bottom - drawable.getBounds().bottom;
        if (alignment == 1) {
            // align to the baseline
            transY -= paint.getFontMetricsInt().descent;
        } else if (alignment == 2) {
            // center vertically within the line
            int padding = (bottom - top) / 2 - drawable.getBounds().height() / 2;
            transY = top + padding - drawable.getBounds().top;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // Width and height come only from the bounds set in createDrawable, so a drawable without
        // bounds measures zero wide.
        Rect bounds = drawable.getBounds();

        if (fm != null) {
            // Bounds (0,0,30,40) give ascent -40 and a width of 30, so the line grows to fit the
            // drawable above the baseline.
            fm.ascent = -bounds.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return bounds.right;
    }

    public @interface AlignmentType {
    }
}
