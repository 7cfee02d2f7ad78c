package cn.zenrevik.mod;

import android.os.Looper;
import android.widget.Toast;

import cn.zenrevik.application.App;

/**
 * Short toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    public static void showDefault(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            App.getAppMainThreadHandler().post(() -> Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
