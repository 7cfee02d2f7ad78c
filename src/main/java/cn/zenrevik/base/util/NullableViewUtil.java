/*
 * Each method loops over its views and applies one setter; the text and image setters test the
 * view with instanceof, while the rest test only for null. The views array itself must not be
 * null, and a call with no views does nothing.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies one setting to several views at once. Null views are skipped, and so are views of the
 * wrong kind (a text colour on a non-TextView, an image on a non-ImageView).
 */
public class NullableViewUtil {

    /**
     * instanceof is false for null, so this one check skips both null views and views of the wrong
     * kind.
     */
    public static void setTextColor(int color, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    public static void setBackgroundColor(int color, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * One drawable is shared by all the views.
     */
    public static void setBackground(Drawable drawable, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Delegates to setBackground, so it follows the same null rule and shares the drawable in the
     * same way.
     */
    public static void setBackgroundDrawable(Drawable drawable, View... views) {
        setBackground(drawable, views);
    }

    public static void setImageDrawable(Drawable drawable, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }

    /**
     * A null bitmap is passed on to each ImageView as it is, like any other bitmap.
     */
    public static void setImageBitmap(Bitmap bitmap, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

    public static void setImageResource(int resId, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }
        }
    }

    /**
     * Passing a null listener removes any click listener from each view that is not null.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The visibility value is handed straight to View.setVisibility, normally VISIBLE, INVISIBLE
     * or GONE.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
