package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Configuration;

import cn.zenrevik.application.App;
import cn.zenrevik.supersound.SuperSoundPlugin;

/**
 * Screen-shape questions the pages ask to pick their layouts. A screen is vertical when the
 * context's current configuration is portrait; every other shape question follows from that.
 * The first argument asks for the current configuration, which is all this class reads.
 */
public class ExDeviceUtils {

    public static boolean isVerticalScreen(boolean current, Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(boolean current, Context context) {
        return !isVerticalScreen(current, context);
    }

    public static boolean isHorizontalScreen(boolean current, Context context) {
        return isLandscape(current, context);
    }

    /** A wide screen shows sideways grids (two columns of programmes and more). */
    public static boolean isWideScreen(boolean current, Context context) {
        return isLandscape(current, context);
    }

    /** Pages with a horizontal tab bar are the landscape ones. */
    public static boolean hasHorizontalTab(boolean current, Context context) {
        return isLandscape(current, context);
    }

    /** The pad layout is the landscape grid. */
    public static boolean isPadLayout(boolean current, Context context) {
        return isLandscape(current, context);
    }

    /** The vertical (list) layout of the portrait screen. */
    public static boolean isVerticalLayout(boolean current, Context context) {
        return isVerticalScreen(current, context);
    }

    /** A portrait screen, whose lists get a double outer margin. */
    public static boolean isExDevice(boolean current, Context context) {
        return isVerticalScreen(current, context);
    }

    /** A landscape head unit runs the app full screen. */
    public static boolean isFullScreenDevice() {
        return isLandscape(true, App.getApplication());
    }

    /** Galaxy effects need the SuperSound library. */
    public static boolean isGalaxySupported() {
        return SuperSoundPlugin.getInstance().isValid();
    }
}
