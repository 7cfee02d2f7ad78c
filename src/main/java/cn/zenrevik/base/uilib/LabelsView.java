/*
 * Lays labels out left to right in rows. onMeasure walks the children to count rows and size the
 * view, and records in shownCount how many fit. onLayout then repeats the same walk to place only
 * those. Setters that change row breaks call requestLayout so that the count is computed again.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Flow of text labels that wraps into rows, at most maxLines rows; labels that do not fit are
 * not shown. A click reports the label, its text and its index in the list given to setLabels.
 */
public class LabelsView extends ViewGroup {
    private int maxLines = Integer.MAX_VALUE;
    private int labelMargin;
    private int labelTextColor = 0xFF000000;
    private Drawable labelBackground;
    private OnLabelClickListener onLabelClickListener;
    /**
     * How many labels fit in maxLines rows at the last measure; the rest are laid out empty.
     */
    private int shownCount;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces every existing label; a null list only clears the view. The current text color and
     * background are applied, so setters called earlier take effect on the new labels.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final String text = labels.get(i);
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setTextColor(labelTextColor);
            setBackgroundOf(label);
            // The listener field is read at click time, so setOnLabelClickListener works whether
            // it is called before or after setLabels.
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick((TextView) v, text, position);
                }
            });
            addView(label);
        }
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setLabelMargin(int margin) {
        labelMargin = margin;
        requestLayout();
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
        // Updates existing labels in place. No relayout is requested because a color change does
        // not alter the labels' size.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Each label gets its own copy of the drawable.
     */
    public void setLabelBackground(Drawable drawable) {
        labelBackground = drawable;
        for (int i = 0; i < getChildCount(); i++) {
            setBackgroundOf(getChildAt(i));
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    /**
     * A drawable holds per-view state such as bounds, so labels sharing one instance would fight
     * over it. A drawable without a constant state cannot be copied and is shared as is.
     */
    private void setBackgroundOf(View label) {
        if (labelBackground == null) {
            label.setBackground(null);
        } else if (labelBackground.getConstantState() != null) {
            label.setBackground(labelBackground.getConstantState().newDrawable().mutate());
        } else {
            label.setBackground(labelBackground);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width available inside the padding. Under an UNSPECIFIED width spec no row ever
        // wraps.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lines = 0;
        shownCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example: with maxWidth 300, a row at 250, margin 10 and a 60-wide label, the sum is
            // 320 > 300, so the label starts a new row.
            boolean newLine = lines == 0 || (!unbounded && lineWidth + labelMargin + w > maxWidth);
            // lines counts the rows started so far. With maxLines 0, even the first label stops
            // here and nothing is shown.
            if (newLine && lines == maxLines) {
                // This and every later label would start a row past the limit.
                break;
            }
            shownCount = i + 1;
            if (newLine) {
                // The previous row's height plus the margin is added only when a second or later
                // row starts. The last row is added after the loop.
                totalHeight += lines == 0 ? 0 : lineHeight + labelMargin;
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += labelMargin + w;
                lineHeight = Math.max(lineHeight, h);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row. With no children, lineHeight is 0 and only the padding remains.
        totalHeight += lineHeight;
        // resolveSize uses the exact size for an EXACTLY spec and caps the content size at the
        // limit for AT_MOST.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Labels past the count from the last measure get empty bounds so they take no space
            // and are not drawn.
            if (i >= shownCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Breaks the row when the label would pass the right padding. The first label on a row
            // is always placed, even when it is wider than the row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + labelMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + labelMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * data is the label's text string from setLabels.
     */
    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
