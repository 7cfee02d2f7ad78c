package cn.zenrevik.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Lets go of a page's views that the system's InputMethodManager still points to after the page
 * is gone (its mCurRootView, mServedView and mNextServedView), so the page can be collected.
 */
public class MemLeakUtils {
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void fixLeaks(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field is not there in this Android version
            }
        }
    }

    public static void fixLeak(Context context) {
        fixLeaks(context);
    }

    public static void fixMemLeak(Context context) {
        fixLeaks(context);
    }
}
