/*
 * Checks the two ways of marking the playing song as a favourite. The like button on now playing
 * toggles the song in and out of the 我喜欢听 list. A heart rating sent to the media session service
 * adds it. Both paths are observed only through the list manager, read by favourites().
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.service.PlayerHost;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The favourite toggles of now playing and of the media session. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private static List<String> favourites() {
        // Names of the songs in the list called 我喜欢听, in list order.
        return names(ModMgr.getListMgr().getList("我喜欢听").toList());
    }

    private static List<String> names(List<Music> musics) {
        // Arrays.asList gives a fixed-size list, compared by equals against the expected names.
        return Arrays.asList(musics.stream().map(m -> m.name).toArray(String[]::new));
    }

    @Test
    public void nowPlayingLikeTogglesTheFavouriteAndTheMediaSessionRatingAddsIt() throws Exception {
        Ui.play(host, "晨光");
        Ui ui = new Ui();
        Ui.click(ui.main.findViewById(R.id.layout_small_playcontrol));
        NowPlayingFragment nowPlaying = (NowPlayingFragment) ui.page();
        Ui.click(nowPlaying.getView().findViewById(R.id.iv_like));
        assertEquals(Arrays.asList("晨光"), favourites());
        // The clock is moved on two seconds between the two taps on the like button.
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(nowPlaying.getView().findViewById(R.id.iv_like));
        // The second tap removes the song again, leaving the list empty.
        assertTrue(favourites().isEmpty());

        // Robolectric's media controller does not dispatch to the session: the rating is handed to
        // the session's callback as the system would.
        KwMediaSessionService session = Robolectric.buildService(KwMediaSessionService.class).create().get();
        // The callback is read from the service's private field by reflection, so renaming that
        // field breaks this test.
        Field callback = KwMediaSessionService.class.getDeclaredField("mediaSessionCallback");
        callback.setAccessible(true);
        ((MediaSessionCompat.Callback) callback.get(session)).onSetRating(RatingCompat.newHeartRating(true));
        assertEquals(Arrays.asList("晨光"), favourites());
    }
}
