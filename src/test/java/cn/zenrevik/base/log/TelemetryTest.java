/*
 * Checks that opening the main window makes the app send a page-entry log line to the test server,
 * and that the line carries a name field.
 */
package cn.zenrevik.base.log;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's usage logs reach the server's log endpoint. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    @Rule
    public Server server = new Server();

    @Test
    public void openingTheMainWindowSendsPageInLog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logs arrive from worker threads, so the main looper runs until a line with this prefix
        // is recorded.
        Server.waitFor(() -> server.server.logs().stream().anyMatch(l -> l.startsWith("ACT:PAGE_IN|")));
        String line = server.server.logs().stream().filter(l -> l.startsWith("ACT:PAGE_IN|")).findFirst().get();
        assertTrue(line, line.contains("|NAME:"));
        System.out.println("SERVERLOGS " + server.server.logs());
    }
}
