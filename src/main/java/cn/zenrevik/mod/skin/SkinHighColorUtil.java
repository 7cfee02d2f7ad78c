/*
 * Tints views and drawables with one flat color by building a ColorMatrix filter whose output
 * keeps only the source alpha. A lazily created singleton reuses one matrix for every filter it
 * builds. The apply methods tint an ImageView's image and background or a TextView's background;
 * the highlight variants take their color from SkinMgr, so they follow the active skin. Scrollbar
 * thumbs are reached through reflection on framework internals.
 */
package cn.zenrevik.mod.skin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SkinHighColorUtil {
    /**
     * Reused for each filter; it is not synchronized.
     */
    private ColorMatrix mMatrix;

    private SkinHighColorUtil() {
    }

    /**
     * Output RGB is the color's channels for every pixel, and output alpha is source alpha scaled
     * by the color's alpha over 255. For 0x80FF0000, a is 128/255 (about 0.5), so a pixel with
     * alpha 200 becomes red with alpha about 100.
     */
    private ColorMatrixColorFilter getColorFilter(int color) {
        if (mMatrix == null) {
            mMatrix = new ColorMatrix();
        }
        float a = (float)Color.alpha(color)/255;
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        mMatrix.set(new float[]{
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, a, 0});
        return new ColorMatrixColorFilter(mMatrix);
    }
    private static SkinHighColorUtil mInstance;

    public static SkinHighColorUtil getInstance() {
        if (mInstance == null) {
            synchronized (SkinHighColorUtil.class) {
                if (mInstance == null) {
                    mInstance = new SkinHighColorUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Other view types are left untouched; TextView text color is not changed, only its
     * background.
     */
    public void apply(View view, int color) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getColorFilter(color));
            applyDrawable(view.getBackground(), color);
        } else if (view instanceof TextView) {
            applyDrawable(view.getBackground(), color);
        }
    }

    public void applyDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(getColorFilter(color));
    }

    public void applyWhite(View view) {
        if (view == null) {
            return;
        }
        int color = Color.WHITE;
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getColorFilter(color));
            applyDrawable(view.getBackground(), color);
        } else if (view instanceof TextView) {
            applyDrawable(view.getBackground(), color);
        }
    }

    public void applyHighImage(View view) {
        if (view == null) {
            return;
        }
        // Resolved on each call, so the tint follows whichever skin is current.
        int hightcolor = SkinMgr.getInstance().getColor(R.color.text_color_highlight);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getColorFilter(hightcolor));
            applyDrawable(view.getBackground(), hightcolor);
        } else if (view instanceof TextView) {
            applyDrawable(view.getBackground(), hightcolor);
        }
    }


    public void setHighView(Drawable drawable) {
        applyDrawable(drawable, SkinMgr.getInstance().getColor(R.color.text_color_highlight));
    }

    /**
     * 修改滚动条颜色
     */
    @SuppressWarnings("unchecked")
    public void applyScrollbarThumbColor(View view,
                                         boolean vertical,
                                         boolean horizontal,
                                         int color) {
        // Relies on hidden framework members; if any of them is missing, inaccessible or null, the
        // exception is caught and printed and no color changes.
        try {
            Method getScrollCache = View.class.getDeclaredMethod("getScrollCache");
            getScrollCache.setAccessible(true);
            Object scrollCache = getScrollCache.invoke(view);
            Field scrollBarField = scrollCache.getClass().getField("scrollBar");
            Object scrollBarObject = scrollBarField.get(scrollCache);
            if (vertical) {
                Class clss = scrollBarObject.getClass();
                Field field = clss.getDeclaredField("mVerticalThumb");
                field.setAccessible(true);
                Drawable d = (Drawable) field.get(scrollBarObject);
                applyDrawable(d, color);
                // Writes the same tinted drawable back into the scrollbar's field.
                field.set(scrollBarObject, d);
            }
            if (horizontal) {
                Class clss = scrollBarObject.getClass();
                Field field = clss.getDeclaredField("mHorizontalThumb");
                field.setAccessible(true);
                Drawable d = (Drawable) field.get(scrollBarObject);
                applyDrawable(d, color);
                field.set(scrollBarObject, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyVerticalScrollbarThumbColor(View view,
                                                 int color) {
        applyScrollbarThumbColor(view, true, false, color);
    }
}
