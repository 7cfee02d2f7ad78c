/*
 * Routes runnables to one of three static executors by JobType; NORMAL and any type not matched in
 * the switch go to the normal pool. The pools are created when the class loads and are never shut
 * down.
 */
package cn.zenrevik.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Worker pools by kind of job: NORMAL for local work, NET for requests, IMMEDIATELY for work
 * that must not queue behind others (each gets a thread at once).
 */
public class KwThreadPool {

    public enum JobType {
        NORMAL,
        NET,
        IMMEDIATELY
    }

    /**
     * At most 2 normal jobs and 5 net jobs run at once; any further jobs wait in the executors'
     * unbounded queues.
     */
    private static final ExecutorService normalPool = Executors.newFixedThreadPool(2, factory("normal"));
    private static final ExecutorService netPool = Executors.newFixedThreadPool(5, factory("net"));
    private static final ExecutorService immediatePool = Executors.newCachedThreadPool(factory("immediately"));

    private static ThreadFactory factory(final String name) {
        return r -> {
            Thread t = new Thread(r, "KwThreadPool-" + name);
            // Daemon threads do not keep the process alive, so queued work can be dropped at exit.
            t.setDaemon(true);
            return t;
        };
    }

    public static void runThread(JobType type, Runnable runnable) {
        switch (type) {
            case NET:
                netPool.execute(runnable);
                break;
            case IMMEDIATELY:
                immediatePool.execute(runnable);
                break;
            default:
                normalPool.execute(runnable);
                break;
        }
    }

    public static void runThread(JobType type, final MessageManager.Runner runner) {
        // Adapts a Runner by invoking its call() on the chosen pool thread.
        runThread(type, (Runnable) runner::call);
    }
}
