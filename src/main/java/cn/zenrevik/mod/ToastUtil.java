package cn.zenrevik.mod;

import android.os.Looper;
import android.widget.Toast;

import cn.zenrevik.application.App;

/**
 * Short toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    /** The text shown in this turn of the main thread: pages that tell one event together (a download's add result) show it once. */
    private static String shownNow;

    public static void showDefault(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            App.getAppMainThreadHandler().post(() -> showDefault(text));
        } else if (text == null || !text.equals(shownNow)) {
            shownNow = text;
            App.getAppMainThreadHandler().post(() -> shownNow = null);
            Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
