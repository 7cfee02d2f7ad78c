/*
 * Checks the three ways the app ends itself: the Mine tab's 退出 row, the notification's 退出 action
 * and the splash's clear-cache button. The first two begin with a launcher start, consent and a
 * playing song. They must leave the main window finishing, both services stopped, the player at
 * INIT with no later player events, and the play notification removed. The third must empty the
 * cache and search history and finish the splash without opening another window.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.notification.PlayNotification;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import cn.zenrevik.service.remote.RemoteService;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Exit, from the launcher: Mine "退出" and the notification's exit action end playback, the services and the window. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    /**
     * The server starts first and stops last, wrapping the player host.
     */
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private MainActivity main;

    /** From the launcher as a user starts: consent on the splash, then the main window it opens; a song plays. */
    private void launchAndPlay() {
        // The static flag is reset so the splash runs its full start path in each test.
        WelcomeActivity.launched = false;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Accepts the consent dialog the splash shows on a launcher start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Server.waitFor(() -> {
            // Each round moves the clock 300 ms, so the splash's delayed forward can run.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // The main window is built from the very intent the splash started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Ui.play(host, "晨光");
    }

    private void assertEverythingEnded() {
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(host.stopped.toString(), host.stopped.containsAll(Arrays.asList(MainService.class.getName(), RemoteService.class.getName())));
        // Events recorded so far are dropped, so any event after the exit shows up in the
        // empty-list check below.
        host.events.clear();
        // Three seconds of main-looper time let delayed work run; playback must still be at INIT
        // and the host must record nothing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(PlayProxy.Status.INIT, ModMgr.getPlayControl().getStatus());
        assertEquals(Collections.emptyList(), host.events);
        NotificationManager nm = KwApp.getApp().getSystemService(NotificationManager.class);
        assertNull(shadowOf(nm).getNotification(PlayNotification.ID));
    }

    @Test
    public void mineExitEndsPlaybackServicesAndWindow() {
        launchAndPlay();
        main.findViewById(R.id.tv_item_mine).performClick();
        ShadowLooper.idleMainLooper();
        // The nav host's primary fragment is the home page; its child fragments are the tabs, and
        // the MineFragment among them holds the exit row.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                Ui.click(Ui.row(Ui.list(tab.getView()), "退出"));
            }
        }
        assertEverythingEnded();
    }

    @Test
    public void notificationExitActionEndsTheSame() throws Exception {
        launchAndPlay();
        for (Notification.Action action : KwApp.getApp().getNotification().actions) {
            // action.title is a CharSequence, so contentEquals compares its text whatever its
            // concrete type.
            if ("退出".contentEquals(action.title)) {
                // Sending the PendingIntent does what tapping the action does.
                action.actionIntent.send();
            }
        }
        assertEverythingEnded();
    }

    @Test
    public void splashClearCacheButtonClearsThenExits() {
        // A cache entry and a search history entry give the clear step something to remove.
        CacheMgr.getInstance().cache("QUKU_CACHE", 3600, 1, "home", new byte[]{1});
        SearchHistoryUtils.addHistory("晨光");
        WelcomeActivity.launched = false;
        KwApp.getApp().initAppSdk(true);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.findViewById(R.id.welcome_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Runs 300 ms past the splash delay, long enough that a forward to the next window would
        // already have started.
        ShadowLooper.idleMainLooper(WelcomeActivity.splashDelay + 300, TimeUnit.MILLISECONDS);

        assertTrue(splash.isFinishing());
        // No activity was started: confirming the clear ends the app instead of going on to the
        // main window.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(CacheMgr.getInstance().read("QUKU_CACHE", "home"));
        assertTrue(SearchHistoryUtils.getHistory().isEmpty());
    }
}
