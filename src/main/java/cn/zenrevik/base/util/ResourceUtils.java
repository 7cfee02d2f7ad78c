package cn.zenrevik.base.util;

import android.content.Context;

/**
 * 资源加载
 */
public class ResourceUtils {
    /**
     * A null context returns 0. The two methods below have no null check.
     */
    public static float getDimension2(Context c, int id) {
        return c == null ? 0 : c.getResources().getDimension(id);
    }

    /**
     * Retrieve the dimensional size corresponding to a particular resource identifier, unpacking it into a integer pixel representation convert
     * the native dimension to pixels with truncation.
     **/
    public static int getDimensionPixelOffset2(Context c, int id) {
        return c.getResources().getDimensionPixelOffset(id);
    }


    /**
     * Retrieve the dimensional size corresponding to a particular resource identifier, unpacking it into a integer pixel representation. it round the
     * result to the nearest integer.
     **/
    public static int getDimensionPixelSize2(Context c, int id) {
        return c.getResources().getDimensionPixelSize(id);
    }

}
