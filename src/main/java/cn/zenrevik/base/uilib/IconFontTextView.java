/*
 * Gives each instance an icon typeface loaded from assets. The typeface is loaded once per process
 * and shared through static fields by every later instance.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that draws icons with the icon font in assets/iconfont.ttf. Without that asset it
 * keeps the default typeface.
 */
public class IconFontTextView extends TextView {
    private static Typeface iconFont;
    private static boolean fontLoaded;

    public IconFontTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont(context);
    }

    private void applyIconFont(Context context) {
        if (!fontLoaded) {
            // The flag is set before the attempt, so a failed load is never retried and later
            // views keep the default typeface.
            fontLoaded = true;
            try {
                // The application context's assets are used, so the cached typeface does not
                // depend on whichever context built the first view.
                iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
            } catch (RuntimeException e) {
                iconFont = null;
            }
        }
        if (iconFont != null) {
            setTypeface(iconFont);
        }
    }
}
