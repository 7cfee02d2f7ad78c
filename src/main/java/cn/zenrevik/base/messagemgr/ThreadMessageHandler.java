/*
 * Gives callers a Handler whose messages run either on a dedicated background HandlerThread or on
 * a Looper they supply.
 */
package cn.zenrevik.base.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 将messagehandler的执行转入另外的线程进行
 *
 */
public class ThreadMessageHandler {
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    public ThreadMessageHandler() {
        this("mm");
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Quits the looper of the owned thread if one was created. With the Looper constructor nothing
     * is quit. Either way, getHandler returns null afterwards.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handler = null;
    }

    public ThreadMessageHandler(String name) {
        handlerThread = new HandlerThread("core.ThreadMessageHandler_" + name);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public ThreadMessageHandler(Looper loop) {
        handler = new Handler(loop);
    }

}
