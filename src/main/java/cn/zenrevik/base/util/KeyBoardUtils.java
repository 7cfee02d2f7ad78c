package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * Hides the soft keyboard and tells whether it is up.
 */
public class KeyBoardUtils {

    /** Hides the keyboard opened for view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the main screen. */
    public static void hideSoftInput() {
        Activity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** The keyboard is up when it covers more than a quarter of the activity's window. */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
