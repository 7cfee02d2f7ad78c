package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar. applyStatusBar lets a window draw under a transparent status bar; the
 * other methods then keep a page's top out from under it. A fullscreen window has no status bar,
 * so they leave the views as they are.
 */
public class ImmerseStatusBarUtils {
    /**
     * Height of the status bar the content is drawn under, 0 while no window is immersive.
     */
    private static int statusBarHeight;

    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            statusBarHeight = 0;
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Pads the top bar by the status bar height, so its icons sit below the status bar.
     */
    public static void fitStatusBar(View topLayout, View rootView) {
        if (topLayout == null) {
            return;
        }
        topLayout.setPadding(topLayout.getPaddingLeft(), statusBarHeight,
                topLayout.getPaddingRight(), topLayout.getPaddingBottom());
    }

    /**
     * Gives the page's empty margin view the status bar height.
     */
    public static void setImmerseMargin(View marginView, View rootView) {
        if (marginView == null) {
            return;
        }
        ViewGroup.LayoutParams params = marginView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        } else {
            params.height = statusBarHeight;
        }
        marginView.setLayoutParams(params);
    }
}
