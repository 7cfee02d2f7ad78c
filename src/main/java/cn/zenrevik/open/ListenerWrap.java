/*
 * Holds a listener behind a common get/set interface. One variant keeps it strongly; the other
 * keeps it through a java.lang.ref.Reference built by a subclass hook. The soft variant lets the
 * garbage collector reclaim the listener under memory pressure, so callers must null-check
 * getListener.
 */
package cn.zenrevik.open;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class ListenerWrap<T> {
    private final static String TAG = "ListenerWrap";

    public abstract T getListener();

    public abstract void setListener(T t);

    public static class StrongReferenceListenerWrap<T> extends ListenerWrap<T> {
        private T listener;

        @Override
        public T getListener() {
            return listener;
        }

        @Override
        public void setListener(T t) {
            Log.i(TAG, this + "setListener: " + t);
            listener = t;
        }
    }

    public abstract static class ReferenceListenerWrap<T> extends ListenerWrap<T> {
        private Reference<T> listenerReference;

        @Override
        public T getListener() {
            // Returns null before the first setListener call, and also after the garbage collector
            // has cleared the reference.
            if (listenerReference != null) return listenerReference.get();
            return null;
        }

        @Override
        public void setListener(T t) {
            listenerReference = getReference(t);
        }

        /**
         * Each call builds a new Reference wrapping t, replacing the previous one; passing null
         * yields a reference whose get returns null.
         */
        protected abstract Reference<T> getReference(T t);
    }

    public static class SoftReferenceListenerWrap<T> extends ReferenceListenerWrap<T> {

        @Override
        protected Reference<T> getReference(T t) {
            return new SoftReference<>(t);
        }
    }
}
