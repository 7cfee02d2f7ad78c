package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen facts for the list layouts.
 */
public class ScreenInfoUtil {

    /**
     * Rows of a sideways-scrolling grid: 3 on a screen at least 720 dp high, else 2.
     */
    public static int getSpanCount() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels / dm.density >= 720 ? 3 : 2;
    }

    public static int getHorizontalNumber() {
        return getSpanCount();
    }

    /**
     * The system navigation bar's height in pixels, 0 when the system names none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
