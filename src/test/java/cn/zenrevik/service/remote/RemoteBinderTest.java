/*
 * While the app is playing, a second client binds RemoteService, reads status and duration through
 * the AIDL interface, and sends a pause. PlayerHost registered the service's binder for this
 * component, so this bindService receives that same binder.
 */
package cn.zenrevik.service.remote;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A second client binds the player service and reads and drives what the app plays. */
@RunWith(RobolectricTestRunner.class)
public class RemoteBinderTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    @Test
    public void boundClientReadsStatusAndDurationAndPausesThePlayer() throws Exception {
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 1), 0);
        Server.waitFor(() -> host.has("real:晨光"));

        AtomicReference<AIDLPlayContentInterface> bound = new AtomicReference<>();
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), RemoteService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // asInterface wraps the raw binder in the AIDL interface used below.
                        bound.set(AIDLPlayContentInterface.Stub.asInterface(service));
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // The connection callback arrives later, so the test waits until the interface is set.
        Server.waitFor(() -> bound.get() != null);
        AIDLPlayContentInterface player = bound.get();
        // Status crosses the interface as a PlayProxy.Status ordinal. With argument 1 it is
        // PLAYING and the duration is the track's 214000 ms; with argument 3 the status is INIT.
        assertEquals(PlayProxy.Status.PLAYING.ordinal(), player.getStatus(1));
        assertEquals(214000, player.getDuration(1));
        assertEquals(PlayProxy.Status.INIT.ordinal(), player.getStatus(3));

        // A pause sent by the second client reaches the app's play-control observers as a pause
        // event.
        player.pause(1);
        Server.waitFor(() -> host.has("pause"));
    }
}
