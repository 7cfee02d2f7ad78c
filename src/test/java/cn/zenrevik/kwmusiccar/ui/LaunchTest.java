/*
 * Launches WelcomeActivity with intents other programs send and checks where it forwards them, and
 * sends media-button broadcasts to check how they drive playback. A RuleChain sets up the Server
 * around a PlayerHost, whose recorded player commands the tests wait for through host.has. launch
 * initialises the SDK, builds the splash activity and idles the main looper until the activity
 * finishes; the tests then read the next started activity from its shadow. playTwo fetches an
 * album and plays its first two songs, giving the playback tests a queue of two.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Launches from other programs (the actions WelcomeActivity checks) and the media-button broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String SEARCH = "cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC";
    private static final String MEDIA_BUTTON = "cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON";

    /**
     * outerRule(server).around(host) sets up the server before the player host and tears it down
     * after.
     */
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private WelcomeActivity launch(Intent intent) {
        KwApp.getApp().initAppSdk(true);
        // The SDK is initialised before the splash activity is built, so the activity can act on
        // the intent.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        Server.waitFor(() -> {
            // Each poll advances the main looper by 300 ms, because the splash only finishes after
            // delayed main-thread work.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return splash.isFinishing();
        });
        return splash;
    }

    @Test
    public void searchIntentWithKeywordSearchesAndPlaysFirstHit() {
        // launched false makes this the first launch of the splash.
        WelcomeActivity.launched = false;
        // A kuwo_key equal to the app's own package name is accepted, so the splash forwards the
        // search to MainActivity with the SEARCH action.
        Intent search = new Intent(SEARCH).putExtra("keyword", "晨光").putExtra("kuwo_key", KwApp.getApp().getPackageName());
        Intent next = shadowOf(launch(search)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SEARCH, next.getAction());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The host records "real:" with the song name once the first hit really plays.
        Server.waitFor(() -> host.has("real:晨光"));
        assertEquals("晨光", ModMgr.getPlayControl().getNowPlayingMusic().name);
    }

    @Test
    public void unknownKuwoKeyIsRefusedOnFirstAndRepeatLaunch() {
        // The refusal is checked for both the first launch and a repeat launch.
        for (boolean launched : new boolean[]{false, true}) {
            WelcomeActivity.launched = launched;
            Intent search = new Intent(SEARCH).putExtra("keyword", "晨光").putExtra("kuwo_key", "com.example.other");
            // No activity is started at all for an unknown key.
            assertNull(shadowOf(launch(search)).getNextStartedActivity());
        }
    }

    private void playTwo() {
        AlbumInfo album = new AlbumInfo();
        album.setId("11");
        AtomicReference<KwList<Music>> got = new AtomicReference<>();
        // Requests up to 30 songs of album 11 from offset 0; the callback stores the list, and the
        // wait below polls until it is set.
        KwApiV2.fetchAlbumMusic(album, 0, 30, result -> got.set(result.getData()));
        Server.waitFor(() -> got.get() != null);
        // Plays the first two songs starting at index 0, so the album must hold at least two.
        KwPlayController.getInstance().play(got.get().getList().subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
    }

    @Test
    public void playMusicContinuesTheSongAndVipPlayAllOpensTheVipLists() {
        playTwo();
        KwPlayController.getInstance().pause();
        Server.waitFor(() -> host.has("pause"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC")).setup();
        Server.waitFor(() -> host.has("continue"));
        assertEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());

        main.newIntent(new Intent("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC"));
        // The new intent is handled on the main looper, which must idle before the navigation
        // fragment is read.
        ShadowLooper.idleMainLooper();
        Fragment navHost = main.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        assertTrue(navHost.getChildFragmentManager().getPrimaryNavigationFragment() instanceof VipSongListFragment);
    }

    @Test
    public void mediaButtonBroadcastDrivesPlayControlOnceMainIsEntered() {
        Robolectric.buildActivity(MainActivity.class).setup();
        playTwo();

        // With the boot flag off and main not yet entered, the hardware media-next broadcast must
        // not change the song.
        KwApp.setBootFlag(false);
        KwApp.getApp().sendBroadcast(new Intent(MEDIA_BUTTON).putExtra("Hardware_MediaButton", true).putExtra("EXTRA", "MEDIA_NEXT"));
        ShadowLooper.idleMainLooper();
        KwCarPlay.onEnterMain();
        // After entering main, a broadcast with an unknown kuwo_key is also ignored, so the index
        // is still 0.
        KwApp.getApp().sendBroadcast(new Intent(MEDIA_BUTTON).putExtra("kuwo_key", "com.example.other").putExtra("EXTRA", "MEDIA_NEXT"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ModMgr.getPlayControl().getNowPlayMusicIndex());

        // A hardware media-next now moves to the second song.
        KwApp.getApp().sendBroadcast(new Intent(MEDIA_BUTTON).putExtra("Hardware_MediaButton", true).putExtra("EXTRA", "MEDIA_NEXT"));
        Server.waitFor(() -> host.has("real:路口"));
        // A kuwo_key equal to the app's own package is accepted, and play/pause pauses playback.
        KwApp.getApp().sendBroadcast(new Intent(MEDIA_BUTTON).putExtra("kuwo_key", KwApp.getApp().getPackageName()).putExtra("EXTRA", "MEDIA_PLAY_PAUSE"));
        Server.waitFor(() -> host.has("pause"));
        assertEquals(PlayProxy.Status.PAUSE, ModMgr.getPlayControl().getStatus());
    }
}
