package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.mod.ToastUtil;

/**
 * Short toasts from any thread (shown on the main thread by ToastUtil).
 */
public class KwToastUtil {

    public static void show(String text) {
        ToastUtil.showDefault(text);
    }

    public static void showToast(String text) {
        ToastUtil.showDefault(text);
    }

    public static void showAsync(String text) {
        ToastUtil.showDefault(text);
    }
}
