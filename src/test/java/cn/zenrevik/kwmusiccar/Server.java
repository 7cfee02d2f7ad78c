package cn.zenrevik.kwmusiccar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.stubserver.StubServer;
import java.util.Arrays;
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
        settle();
        server.stop();
    }

    /**
     * Lets the app's pool workers finish before the test's main looper is dropped: a worker that
     * hands work to the main thread (MessageManager.syncRun) would otherwise wait forever, and the
     * pools are shared by every later test.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream()
                .anyMatch(t -> t.getKey().getName().startsWith("KwThreadPool")
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("cn.zenrevik.")))) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
