/*
 * Runs the splash screen after consent and checks which window it opens next and what it reports
 * to the test server. The splash ends at the main window in each case: when the server has no ad,
 * when the ad switch is off and when the server cannot be reached. It also checks that an ad
 * landing URL given to the main window opens the ad page, which returns a result when its script
 * submits.
 */
package cn.zenrevik.kwmusiccar.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The splash ad (the ad stand-in has none) and the ad landing page. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Rule
    public Server server = new Server();

    /** A first start after consent: the splash, then whatever it starts next. */
    private Intent splashThenNext() {
        // The flag is static and outlives each splash, so it is cleared to let every call start
        // the splash afresh.
        WelcomeActivity.launched = false;
        KwApp.getApp().initAppSdk(true);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return waitNext(splash);
    }

    /** The splash checks every 300 ms whether the ad is done. */
    private static Intent waitNext(Activity activity) {
        Server.waitFor(() -> {
            // Each round moves the looper's clock 300 ms so the splash's periodic check runs. peek
            // leaves the started intent in place for getNextStartedActivity to take.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean reported(String reason) {
        // The splash's outcome appears in the server's logs as a line containing splashAd:
        // followed by a reason.
        return server.server.logs().stream().anyMatch(line -> line.contains("splashAd:" + reason));
    }

    @Test
    public void splashAsksAdServerWhichHasNoAdAndGoesOnToHome() {
        Intent next = splashThenNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Server.waitFor(() -> reported("JsonFailed"));
    }

    @Test
    public void splashAsksNoAdWhenSwitchedOffOrServerDown() {
        // With the config value at 0 the splash still reaches the main window, and no JsonFailed
        // report is sent.
        ConfMgr.setIntValue("ad", "CarKaipingAd", 0, false);
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
        assertFalse(reported("JsonFailed"));

        ConfMgr.setIntValue("ad", "CarKaipingAd", 1, false);
        // Points requests at a local port where the test runs no server, so the ad request cannot
        // connect and the splash must still go on.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void adLandingUrlForwardedToMainOpensInAdPageWhichReturnsItsResult() {
        // The landing URL reaches MainActivity as the web_url extra, and MainActivity starts
        // AdOpenActivity for it.
        Intent forwarded = new Intent(KwApp.getApp(), MainActivity.class).putExtra("web_url", server.server.baseUrl() + "/faq");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, forwarded).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdOpenActivity.class.getName(), open.getComponent().getClassName());

        AdOpenActivity ad = Robolectric.buildActivity(AdOpenActivity.class, open).setup().get();
        android.webkit.WebView page = ad.findViewById(R.id.web_view);
        // The ad page loads exactly the forwarded URL.
        assertEquals(server.server.baseUrl() + "/faq", shadowOf(page).getLastLoadedUrl());
        ((AdOpenActivity) shadowOf(page).getJavascriptInterface("jsObj")).submitResult();
        // The activity itself is registered as the page's jsObj, and submitResult finishes it with
        // result code 10068.
        assertTrue(ad.isFinishing());
        assertEquals(10068, shadowOf(ad).getResultCode());
    }
}
