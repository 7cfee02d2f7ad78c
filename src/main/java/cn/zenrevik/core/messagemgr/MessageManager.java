/*
 * Keeps a thread-safe list of observers for each int id and delivers notices through Handlers.
 * syncNotify and asyncNotify wrap notifyNow in a Runner and pass it to syncRun or asyncRun, which
 * target the main looper. notifyNow puts each observer in turn into the Caller's ob field and runs
 * call(). Attach and detach may run on any thread, even while a notice is being delivered.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The one message bus of the app. Observers attach under an int id (MessageID, KwMessageID and
 * BaseMessageID share one id space). "async" posts to the target (by default the main) thread;
 * "sync" runs on the target thread and waits for it, at once when already on that thread.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private final Map<Integer, List<IObserverBase>> observers = new ConcurrentHashMap<>();

    protected MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * notifyNow sets ob just before each call() and resets it to null after the last one, so ob is
     * only meaningful inside call().
     */
    public abstract static class Caller<T extends IObserverBase> {
        protected T ob;

        public abstract void call();
    }

    public abstract static class Runner {
        public abstract void call();
    }

    public void attachMessage(int id, IObserverBase ob) {
        // computeIfAbsent creates the list once per id, and the contains check keeps an observer
        // from being listed, and so called, twice.
        List<IObserverBase> list = observers.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(ob)) {
            list.add(ob);
        }
    }

    public void detachMessage(int id, IObserverBase ob) {
        // An emptied list stays in the map, and a later attach reuses it.
        List<IObserverBase> list = observers.get(id);
        if (list != null) {
            list.remove(ob);
        }
    }

    public <T extends IObserverBase> void syncNotify(final int id, final Caller<T> caller) {
        syncRun(new Runner() {
            @Override
            public void call() {
                notifyNow(id, caller);
            }
        });
    }

    public <T extends IObserverBase> void asyncNotify(final int id, final Caller<T> caller) {
        asyncRun(new Runner() {
            @Override
            public void call() {
                notifyNow(id, caller);
            }
        });
    }

    // An observer detached by an earlier one during the same notice is not called.
    @SuppressWarnings("unchecked")
    private <T extends IObserverBase> void notifyNow(int id, Caller<T> caller) {
        List<IObserverBase> list = observers.get(id);
        if (list == null) {
            return;
        }
        // The copy-on-write iterator walks a snapshot, so an observer attached during this notice
        // is first called on the next one.
        for (IObserverBase ob : list) {
            if (list.contains(ob)) {
                caller.ob = (T) ob;
                caller.call();
            }
        }
        caller.ob = null;
    }

    public void asyncRun(Runner runner) {
        asyncRunTargetHandler(mainHandler(), runner);
    }

    public void asyncRun(int delayMs, final Runner runner) {
        mainHandler().postDelayed(runner::call, delayMs);
    }

    public void syncRun(Runner runner) {
        syncRunTargetHandler(mainHandler(), runner);
    }

    public void asyncRunTargetHandler(Handler handler, final Runner runner) {
        handler.post(runner::call);
    }

    public void syncRunTargetHandler(Handler handler, final Runner runner) {
        // When already on the target looper, the runner runs inline, because posting and then
        // waiting would block the only thread that could run it.
        if (handler.getLooper() == Looper.myLooper()) {
            runner.call();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(() -> {
            try {
                runner.call();
            } finally {
                // The latch is released in finally so the waiting thread wakes even when the
                // runner throws.
                done.countDown();
            }
        });
        // post fails when the looper is quitting; in that case the runner never runs and the
        // caller returns at once.
        if (!posted) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the caller returns while the runner may still be
            // pending.
            Thread.currentThread().interrupt();
        }
    }
}
