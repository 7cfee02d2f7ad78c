/*
 * With no VIN set, these FM and version-one API calls throw a RuntimeException carrying the VIN
 * message. The listeners passed to them are never called.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.zenrevik.open.base.SearchType;
import cn.zenrevik.kwmusiccar.Server;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** KwFmApi and KwApi (v1) stop at their licence gate: no VIN is set in this build. */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    @Rule
    public Server server = new Server();

    /**
     * The exact text the gate throws; every assertion compares the exception message with it.
     */
    private static final String NO_VIN = "此版本必须设置vincode,请联系Acme技术确认设置逻辑";

    @Test
    public void fmCallsStopAtTheVinGate() {
        AtomicInteger calls = new AtomicInteger();
        RuntimeException stopped = assertThrows(RuntimeException.class,
                () -> KwFmApi.fetchFmCategory((code, message, data) -> calls.incrementAndGet()));
        assertEquals(NO_VIN, stopped.getMessage());
        stopped = assertThrows(RuntimeException.class,
                () -> KwFmApi.searchFm("音乐", 0, 10, (code, message, data) -> calls.incrementAndGet()));
        assertEquals(NO_VIN, stopped.getMessage());
        // Draining the main looper runs anything that was posted, so a count of 0 means no
        // callback was queued at all, not merely that none has run yet.
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls.get());
    }

    @Test
    public void oldApiCallsStopAtTheVinGate() {
        AtomicInteger calls = new AtomicInteger();
        RuntimeException stopped = assertThrows(RuntimeException.class,
                () -> KwApi.search("晨光", SearchType.ALL, 0, 10, (state, message, content) -> calls.incrementAndGet()));
        assertEquals(NO_VIN, stopped.getMessage());
        stopped = assertThrows(RuntimeException.class,
                () -> KwApi.fetchSearchHotKeywords((state, message, words) -> calls.incrementAndGet()));
        assertEquals(NO_VIN, stopped.getMessage());
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls.get());
    }
}
