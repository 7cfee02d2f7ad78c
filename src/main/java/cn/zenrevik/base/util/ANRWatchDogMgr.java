package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.zenrevik.base.log.KwLog;

/**
 * A diagnostic switched on and off from the search box: while started, a watcher thread posts a
 * tick to the main thread every 5 s, and when a tick has not run 5 s later it logs the main
 * thread's stack as a hang.
 */
public class ANRWatchDogMgr {
    private static final String TAG = "ANRWatchDog";
    private static final long TIMEOUT_MS = 5000;

    private static Thread watcher;

    public static synchronized boolean isStarted() {
        return watcher != null;
    }

    public static synchronized void start() {
        if (watcher != null) {
            return;
        }
        watcher = new Thread(ANRWatchDogMgr::watch, TAG);
        watcher.setDaemon(true);
        watcher.start();
    }

    public static synchronized void stop() {
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
    }

    private static void watch() {
        Handler main = new Handler(Looper.getMainLooper());
        final AtomicBoolean ran = new AtomicBoolean();
        while (!Thread.currentThread().isInterrupted()) {
            ran.set(false);
            main.post(() -> ran.set(true));
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!ran.get()) {
                StringBuilder stack = new StringBuilder("main thread blocked for " + TIMEOUT_MS + " ms:");
                for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                    stack.append("\n    at ").append(e);
                }
                KwLog.logError(TAG, stack.toString());
            }
        }
    }
}
