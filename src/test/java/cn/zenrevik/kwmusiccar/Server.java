package cn.zenrevik.kwmusiccar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.stubserver.StubServer;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;

/** Starts the replacement server for a test and points the app's one base-URL setting at it. */
public class Server extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        HttpModule.setBaseUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's worker threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
