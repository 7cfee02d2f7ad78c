package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Exit: Mine "退出" and the notification's exit action end playback, the services and the window. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private MainActivity main;

    private void play() {
        AlbumInfo album = new AlbumInfo();
        album.setId("11");
        AtomicReference<KwList<Music>> got = new AtomicReference<>();
        KwApiV2.fetchAlbumMusic(album, 0, 30, result -> got.set(result.getData()));
        Server.waitFor(() -> got.get() != null);
        KwPlayController.getInstance().play(got.get().getList().subList(0, 1), 0);
        Server.waitFor(() -> host.has("real:晨光"));
    }

    private void assertEverythingEnded() {
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals(PlayProxy.Status.STOP, ModMgr.getPlayControl().getStatus());
        Set<String> stopped = new HashSet<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getShortClassName());
        }
        assertTrue(stopped.toString(), stopped.contains("cn.zenrevik.service.MainService"));
        assertTrue(stopped.toString(), stopped.contains("cn.zenrevik.service.remote.RemoteService"));
    }

    @Test
    public void mineExitEndsPlaybackServicesAndWindow() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        play();
        main.findViewById(R.id.tv_item_mine).performClick();
        ShadowLooper.idleMainLooper();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView menu = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                menu = tab.getView().findViewById(R.id.rv_content);
            }
        }
        menu.measure(0, 0);
        menu.layout(0, 0, 4000, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if ("退出".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                row.performClick();
            }
        }
        assertEverythingEnded();
    }

    @Test
    public void notificationExitActionEndsTheSame() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        play();
        for (Notification.Action action : KwApp.getApp().getNotification().actions) {
            if ("退出".contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
        assertEverythingEnded();
    }

    @Test
    public void splashClearCacheButtonClearsThenExits() {
        CacheMgr.getInstance().cache("QUKU_CACHE", 3600, 1, "home", new byte[]{1});
        SearchHistoryUtils.addHistory("晨光");
        WelcomeActivity.launched = false;
        KwApp.getApp().initAppSdk(true);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.findViewById(R.id.welcome_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper(WelcomeActivity.splashDelay + 300, TimeUnit.MILLISECONDS);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(CacheMgr.getInstance().read("QUKU_CACHE", "home"));
        assertTrue(SearchHistoryUtils.getHistory().isEmpty());
    }
}
