package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the thread that creates it (the main thread when that thread has no
 * Looper): after start(interval) the listener's onTimer runs every interval ms until stop().
 */
public class KwTimer {

    public interface Listener {
        void onTimer(KwTimer timer);
    }

    private final Handler handler;
    private Listener listener;
    private int interval;
    private long startTime;
    private volatile boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            if (listener != null) {
                listener.onTimer(KwTimer.this);
            }
        }
    };

    public KwTimer(Listener listener) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(int interval) {
        stop();
        this.interval = interval;
        this.startTime = System.currentTimeMillis();
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Milliseconds since the last start().
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }
}
