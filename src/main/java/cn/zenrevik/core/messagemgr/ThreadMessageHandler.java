package cn.zenrevik.core.messagemgr;

import android.os.Looper;

/**
 * The handler thread of base.messagemgr under the name the services import.
 */
public class ThreadMessageHandler extends cn.zenrevik.base.messagemgr.ThreadMessageHandler {

    public ThreadMessageHandler() {
        super();
    }

    public ThreadMessageHandler(String name) {
        super(name);
    }

    public ThreadMessageHandler(Looper loop) {
        super(loop);
    }
}
