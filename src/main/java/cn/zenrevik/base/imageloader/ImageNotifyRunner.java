/*
 * Callback runners for finished image loads. A loader fills a FinishRunner for one listener, or a
 * DelayFinishRunner for every observer of a task, through init, and then call() reports the
 * outcome. Both decode the cached file only when the load succeeded and a filename is present, so
 * a failure always passes a null bitmap.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.List;

/**
 * Runners that tell ImageLoadListeners the end of a load on the main thread. On success the
 * cached file is decoded once and the bitmap handed to every listener.
 */
public class ImageNotifyRunner {

    /**
     * Returns a new runner on each call. init must run before call; otherwise the listener is
     * still null and call does nothing.
     */
    public static FinishRunner obtainFinishRunner() {
        return new FinishRunner();
    }

    public static DelayFinishRunner obtainDelayFinishRunner() {
        return new DelayFinishRunner();
    }

    /**
     * A failed load or a missing filename yields null without touching disk. decodeFile itself
     * also returns null when the file cannot be decoded.
     */
    private static Bitmap decode(boolean success, String filename) {
        return success && filename != null ? BitmapFactory.decodeFile(filename) : null;
    }

    /** Tells one listener. */
    public static class FinishRunner extends MessageManager.Runner {
        private ImageLoadListener listener;
        private boolean success;
        private String url;
        private String filename;
        private Object tag;

        public void init(ImageLoadListener listener, boolean success, String url, String filename, Object tag) {
            this.listener = listener;
            this.success = success;
            this.url = url;
            this.filename = filename;
            this.tag = tag;
        }

        @Override
        public void call() {
            if (listener != null) {
                listener.onLoadFinish(success, url, filename, tag, decode(success, filename));
            }
        }
    }

    /** Tells every observer of a task; entries without a listener are skipped. */
    public static class DelayFinishRunner extends MessageManager.Runner {
        private List<ImageLoadImpl.ObserverInfo> observers;
        private boolean success;
        private String url;
        private String filename;

        public void init(List<ImageLoadImpl.ObserverInfo> observers, boolean success, String url, String filename) {
            this.observers = observers;
            this.success = success;
            this.url = url;
            this.filename = filename;
        }

        @Override
        public void call() {
            // Decoded once before the loop, so every observer receives the same Bitmap instance
            // rather than a copy of its own.
            Bitmap bitmap = decode(success, filename);
            for (ImageLoadImpl.ObserverInfo info : observers) {
                if (info.listener != null) {
                    info.listener.onLoadFinish(success, url, filename, info.tag, bitmap);
                }
            }
        }
    }
}
