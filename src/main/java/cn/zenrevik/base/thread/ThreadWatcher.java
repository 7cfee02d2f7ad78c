package cn.zenrevik.base.thread;

import android.os.Handler;

import cn.zenrevik.base.log.KwLog;

/**
 * Watchdog of a handler thread: every CHECK_INTERVAL ms it posts a ping to the handler and logs a
 * warning, with the thread's stack, when the previous ping has not run.
 */
public class ThreadWatcher {
    private static final String TAG = "ThreadWatcher";
    private static final long CHECK_INTERVAL = 5000;

    private final Handler handler;
    private volatile boolean answered = true;

    public ThreadWatcher(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        Thread watcher = new Thread(() -> {
            while (true) {
                if (!answered) {
                    Thread watched = handler.getLooper().getThread();
                    StringBuilder stack = new StringBuilder();
                    for (StackTraceElement e : watched.getStackTrace()) {
                        stack.append("\n  at ").append(e);
                    }
                    KwLog.logWarning(TAG, watched.getName() + " blocked over " + CHECK_INTERVAL + "ms" + stack);
                }
                answered = false;
                if (!handler.post(() -> answered = true)) {
                    return;
                }
                try {
                    Thread.sleep(CHECK_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, TAG);
        watcher.setDaemon(true);
        watcher.start();
    }
}
