/*
 * Exercises the shared message bus with one AppObserver that records what it hears and, for
 * SD-card notices, on which thread. A notice posted from a worker must be delivered on the main
 * looper's thread and must stop reaching the observer once it is detached. A network loss fed to
 * the connectivity receiver must reach the same observer as exactly one notice.
 */
package cn.zenrevik.core.messagemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The one message bus: attach, notify from any thread, detach. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * heard gets one entry per delivered notice, while threads records only the SD-card callback's
     * thread.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final AppObserver observer = new AppObserver() {
        @Override
        public void IAppObserver_SDCardStateChanged(boolean mounted) {
            heard.add("sdcard " + mounted);
            threads.add(Thread.currentThread());
        }

        @Override
        public void IAppObserver_NetworkStateChanged(boolean connected, boolean wifi) {
            heard.add("network " + connected);
        }
    };

    /**
     * Joining the worker ensures asyncNotify has queued the notice before the main looper is
     * idled, so the delivery completes inside this call.
     */
    private void notifySdCard(boolean mounted) throws InterruptedException {
        Thread worker = new Thread(() -> MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                new MessageManager.Caller<AppObserver>() {
                    @Override
                    public void call() {
                        ob.IAppObserver_SDCardStateChanged(mounted);
                    }
                }));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noticeFromWorkerReachesObserverOnMainThreadUntilDetached() throws InterruptedException {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, observer);
        notifySdCard(true);
        assertEquals(List.of("sdcard true"), heard);
        // The callback ran on the main looper's thread, not on the worker that posted it.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, observer);
        notifySdCard(false);
        // The second notice was posted after detaching and was not heard, so the list still holds
        // only the first entry.
        assertEquals(List.of("sdcard true"), heard);
    }

    @Test
    public void networkLossSentOnBaseLayerReachesAppObserver() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, observer);
        ConnectivityManager cm = (ConnectivityManager) KwApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test starts connected, so clearing the active network below is a real change of
        // state.
        assertTrue(NetworkStateUtil.isConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        // The receiver is called directly with the connectivity action instead of a broadcast
        // being sent.
        new NetworkStateUtil().onReceive(KwApp.getApp(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Server.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("network false"), heard);
        // The bus is one shared instance, so the observer is detached to keep it from hearing
        // notices in later tests.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, observer);
    }
}
