/*
 * Acts as a head unit. It starts MainActivity, enters car play, queues the first two tracks of
 * album "11" and waits for the first to play. It then binds a MediaBrowserCompat to
 * KwMediaSessionService and checks the root, the browsed children, the metadata title and the
 * playback state. Finally it drives the player through the service's MediaSessionCallback, and the
 * PlayerHost events show each command took effect.
 */
package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.media.MediaBrowserServiceCompat;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A head unit connects to the media browser service, reads what plays and drives the player. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    /**
     * Robolectric binds no real services. The test builds the service and registers its onBind
     * binder with the shadow application for this intent, so the browser's bind reaches it. The
     * method returns only once the browser is connected.
     */
    private MediaBrowserCompat connect() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, KwMediaSessionService.class);
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        KwMediaSessionService service = Robolectric.buildService(KwMediaSessionService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        Server.waitFor(browser::isConnected);
        return browser;
    }

    private String title(KwMediaSessionService service) {
        return service.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    @Test
    public void headUnitSeesSongBrowsesListAndItsControlsDriveThePlayer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        KwCarPlay.onEnterMain();
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));

        MediaBrowserCompat browser = connect();
        // The root id is expected to be the package name.
        assertEquals("cn.zenrevik.kwmusiccar", browser.getRoot());
        List<String> items = new ArrayList<>();
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                // Collects the title of each child, and the wait below ends on the first delivery.
                children.forEach(c -> items.add(c.getDescription().getTitle().toString()));
            }
        });
        Server.waitFor(() -> !items.isEmpty());
        // The two items match the two queued tracks, in queue order.
        assertEquals(List.of("晨光", "路口"), items);

        // Robolectric's MediaSession keeps the framework side (metadata, transport commands) to
        // itself: the state comes through the compat controller, the rest through the service.
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(), browser.getSessionToken());
        KwMediaSessionService service = KwMediaSessionService.getInstance();
        // The callback is created as an inner instance of the running service, so its commands act
        // on that service.
        KwMediaSessionService.MediaSessionCallback controls = service.new MediaSessionCallback();
        assertEquals("晨光", title(service));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());

        controls.onSkipToNext();
        Server.waitFor(() -> host.has("real:路口"));
        assertEquals("路口", title(service));
        controls.onPause();
        Server.waitFor(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        assertEquals(PlayProxy.Status.PAUSE, ModMgr.getPlayControl().getStatus());
        // Clears the events so the next "real:晨光" can only come from skip-to-previous, not from
        // the first play.
        host.events.clear();
        controls.onSkipToPrevious();
        Server.waitFor(() -> host.has("real:晨光"));
        controls.onSeekTo(60000);
        Server.waitFor(() -> host.has("seek:60000"));
        // A positive heart rating must put the playing song first in the "我喜欢听" list.
        controls.onSetRating(RatingCompat.newHeartRating(true));
        assertEquals("晨光", ModMgr.getListMgr().getList("我喜欢听").get(0).name);
    }
}
