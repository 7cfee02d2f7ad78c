/*
 * Reads the player's notification from the shadow NotificationManager by PlayNotification.ID and
 * fires its actions by title. playAlbum queues two tracks and waits until the first plays. The
 * first test checks the title and channel id, then the pause, next and previous actions. The
 * second test broadcasts four declared receiver actions and checks that playback, the song and the
 * favourites list all stay unchanged.
 */
package cn.zenrevik.mod.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The player's foreground notification: the song, and actions that drive the player. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private Notification shown() {
        NotificationManager nm = KwApp.getApp().getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(PlayNotification.ID);
    }

    /**
     * Sends every action whose title has the same content, or none if no title matches. The looper
     * is then idled so the receivers run before the caller checks.
     */
    private void tap(String title) throws Exception {
        for (Notification.Action action : shown().actions) {
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void playAlbum() {
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
    }

    @Test
    public void notificationShowsSongAndItsActionsPauseAndPlayNext() throws Exception {
        playAlbum();
        assertEquals("晨光", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(KwApp.getApp().getPackageName() + "_kuwo", shown().getChannelId());

        tap("暂停");
        Server.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE);
        tap("下一首");
        Server.waitFor(() -> host.has("real:路口"));
        assertEquals("路口", shown().extras.getString(Notification.EXTRA_TITLE));
        // Clears the events so only the track started by the previous action satisfies the wait.
        host.events.clear();
        tap("上一首");
        Server.waitFor(() -> host.has("real:晨光"));
    }

    @Test
    public void declaredButUnhandledActionsChangeNothing() {
        playAlbum();
        for (String action : new String[]{NotificationReceiver.RECEIVER_FAV, NotificationReceiver.RECEIVER_DESK_LYRIC_LOCK,
                NotificationReceiver.RECEIVER_GO_KW_LOGIN, NotificationReceiver.RECEIVER_PLAY_GO_KW}) {
            // setPackage limits the broadcast to this app's receivers.
            KwApp.getApp().sendBroadcast(new Intent(action).setPackage(KwApp.getApp().getPackageName()));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());
        assertEquals("晨光", ModMgr.getPlayControl().getNowPlayingMusic().name);
        // An empty favourites list shows the favourite action added nothing.
        assertEquals(0, ModMgr.getListMgr().getList("我喜欢听").size());
    }
}
