/*
 * Makes one instance of itself from its static initializer. That instance builds the map of
 * pending keys and constructs an ImageLoadImpl, whose reference it does not keep. removeKey locks
 * on that map, so any other code that touches it should hold the same lock.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.HashMap;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

    /**
     * Guarded by its own monitor, as removeKey shows, not by the loader instance.
     */
    private HashMap<String, String> pendingMap = null;

    static {
        new AsyncImageLoader();
    }

    private AsyncImageLoader() {
        pendingMap = new HashMap<String, String>();
        new ImageLoadImpl();
    }

    /**
     * Carries the load request (url, target view, tag) plus the flags notified and cacheHit for a
     * task run elsewhere; subclasses supply run().
     */
    abstract class MyRunnable implements Runnable {
        public Object url;
        public View view;
        public Object tag;
        public boolean notified;
        public boolean cacheHit;
    }

    /**
     * MessageManager runner that carries a target, its view and a decoded bitmap, so a subclass's
     * call() can deliver the result.
     */
    abstract class MyRunner extends MessageManager.Runner {

        public Object target = null;
        public View view = null;
        public Bitmap bitmap = null;

        public MyRunner(Object target, View view, Bitmap bitmap) {
            this.target = target;
            this.view = view;
            this.bitmap = bitmap;
        }

    }

    final Bitmap getMusicBitmap(MusicList musicList, boolean cacheOnly,
                                boolean forceReload) {
        return null;
    }

    /**
     * Removing an absent key is a no-op, so calling this twice for the same key is harmless.
     */
    final void removeKey(Object key) {
        synchronized (pendingMap) {
            pendingMap.remove(key);
        }
    }
}
