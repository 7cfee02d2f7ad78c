/*
 * Runs the app's start-up path under Robolectric against the test server. The test agrees to the
 * splash activity's privacy dialog, then advances the main looper in 300 ms steps until the splash
 * starts its next activity. It builds the main window from that intent, checks the pager's tab
 * count and selected tab, and waits until the server's home sections appear in the scroll view.
 * Consent must be given first, because only after it does the test wait for the splash to move on.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: splash, privacy consent, then the main window with its five home tabs and the server's sections. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit requires rule fields to be public; this server answers the splash's ad request and the
     * home sections this test waits for.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void launcherAsksConsentThenOpensMainWindowWithFiveTabs() {
        // setup() runs create, start and resume, so the privacy dialog is already showing when
        // get() returns and getLatestDialog can pick it up.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView agree = privacy.findViewById(R.id.btn_positive);
        assertEquals("同意", agree.getText().toString());
        // Clicking the positive button has to record consent on the application object, which the
        // next assertion reads.
        agree.performClick();
        assertTrue(KwApp.getApp().isAppPrivacyAgreed());

        // The splash goes on once the ad server has answered (no ad), checking every 300 ms.
        Server.waitFor(() -> {
            // Each call runs the main-thread tasks that fall due within the next 300 ms.
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // still finds it.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent gives it the same extras; idling
        // afterwards runs its posted work, such as fragment transactions, before the pager is
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View sections = main.findViewById(R.id.scrollView_home);
        // Only the first section title is waited for; the other titles are checked at once after
        // it has appeared.
        Server.waitFor(() -> Home.texts(sections).contains("驾车必听"));
        assertTrue(Home.texts(sections).containsAll(Arrays.asList("排行榜", "推荐歌单", "精选专区", "热歌榜", "会员专享")));
    }
}
