/*
 * Checks how the shield manager loads its values. A fresh request stores the server's values,
 * copies them into the "ad" config section and turns the ad switch off. A failed request leaves
 * the built-in defaults in place. Each test calls release before asyncRequestShieldData so that
 * values from an earlier load cannot satisfy its waits.
 */
package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.CarModMgr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The server's shield XML switches the ads and features the app checks. */
@RunWith(RobolectricTestRunner.class)
public class ShieldTest {
    @Rule
    public Server server = new Server();

    @Test
    public void shieldValuesFromServerXmlAreStoredAndSwitchTheSplashAdOff() {
        IShieldMgr shield = CarModMgr.getShieldMgr();
        shield.release();
        shield.asyncRequestShieldData(false);
        // The request is asynchronous, so the test waits on the one value the server sends as 300
        // before it reads any other.
        Server.waitFor(() -> shield.getShieldValue("CarPlaylistNum") == 300);
        assertEquals(0, shield.getShieldValue("CarAudioAd"));
        assertEquals(300, ConfMgr.getIntValue("ad", "CarPlaylistNum", 0));
        assertFalse(OnlineSwitcher.isAdEnabled());
    }

    @Test
    public void withoutServerEverySwitchKeepsItsDefault() {
        // With nothing listening at this loopback address, the shield request fails.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        IShieldMgr shield = CarModMgr.getShieldMgr();
        shield.release();
        shield.asyncRequestShieldData(false);
        // The failed load changes no value, so its log line is the only sign that the request has
        // finished.
        Server.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("shield data not loaded")));
        assertEquals(1, shield.getShieldValue("CarKaipingAd"));
        // The two-argument getter returns the caller's fallback, here 7, because nothing was
        // stored.
        assertEquals(7, shield.getShieldValue("CarPlaylistNum", 7));
        assertTrue(OnlineSwitcher.isAdEnabled());
    }
}
