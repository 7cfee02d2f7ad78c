/*
 * Checks the AIDL interface the app offers to other apps. A bound client can read the now-playing
 * song, list size, state, duration, position and favorites, and can seek. It may pause only when
 * it passes the app's own package name. Playback is started through the app's controller, and the
 * tests wait on events recorded by the PlayerHost rule before asserting.
 */
package cn.zenrevik.autosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app binds the AutoSdk service, reads what plays, and is refused control. */
@RunWith(RobolectricTestRunner.class)
public class AutoSdkTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    /**
     * The server rule starts first and stops last, so the player host runs with the server's base
     * URL already in place.
     */
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    /**
     * Robolectric does not start a service for bindService by itself. So the service is built here
     * and its onBind binder is registered for this intent. bindService then hands that binder to
     * the connection.
     */
    private IAutoSdkAidlInterface bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, AutoSdkService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.buildService(AutoSdkService.class, intent).create().get().onBind(intent));
        // Holds the proxy set in the connection callback, since the anonymous class can only
        // capture an effectively final holder.
        AtomicReference<IAutoSdkAidlInterface> sdk = new AtomicReference<>();
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sdk.set(IAutoSdkAidlInterface.Stub.asInterface(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback arrives through the main looper, which waitFor keeps running
        // until the proxy is set.
        Server.waitFor(() -> sdk.get() != null);
        return sdk.get();
    }

    @Test
    public void boundClientReadsPlayingSongAndIsRefusedControlFromUnknownPackage() throws Exception {
        // Plays the first two songs of album 11 from index 0, which is why the list size read
        // below is 2.
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        IAutoSdkAidlInterface sdk = bind();

        assertEquals("晨光", sdk.getNowPlayingMusic().name);
        assertEquals(2, sdk.getNowPlayingListSize());
        assertEquals(PlayProxy.Status.PLAYING.ordinal(), sdk.getPlayState2());
        // 214000 ms is the first song's length, 3 min 34 s.
        assertEquals(214000, sdk.getMusicDuration());
        MusicListUtils.rateMusic(ModMgr.getPlayControl().getNowPlayingMusic(), 1);
        assertTrue(sdk.getFavoriteListJson().contains("\"name\":\"晨光\""));

        // A package name other than the app's is refused, and the two checks that follow confirm
        // playback neither skipped to the next song nor paused.
        assertFalse(sdk.playNext("com.example.other"));
        assertFalse(sdk.pausePlayback("com.example.other"));
        assertEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());
        assertEquals("晨光", ModMgr.getPlayControl().getNowPlayingMusic().name);

        // The app's own package name is accepted, and the pause takes effect asynchronously, hence
        // the wait for PAUSE.
        assertTrue(sdk.pausePlayback(RuntimeEnvironment.getApplication().getPackageName()));
        Server.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE);
    }

    @Test
    public void boundClientSeeksBackToTheStart() throws Exception {
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        IAutoSdkAidlInterface sdk = bind();

        // Each seek is confirmed by the host's recorded seek event before the position is read
        // back.
        sdk.seekTo(60000);
        Server.waitFor(() -> host.has("seek:60000"));
        assertTrue(sdk.getCurrentPos() >= 60000);
        sdk.seekTo(0);
        Server.waitFor(() -> host.has("seek:0"));
        // The actual position is the failure message; the 5000 ms bound allows for playback
        // advancing after the seek to 0.
        assertTrue(String.valueOf(sdk.getCurrentPos()), sdk.getCurrentPos() < 5000);
    }
}
