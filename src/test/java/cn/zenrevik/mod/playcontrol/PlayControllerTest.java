/*
 * Starts the app and takes the recommend page, which the ViewPager adapter holds at position 0. A
 * long click on the "驾车必听" row starts playback. The test then checks the page's mini play bar: the
 * playing title, a selected play/pause button while playing, a deselected one after pause, the
 * next title after skip, and a tap that opens NowPlayingFragment.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini play bar (PlayController) on a page: the playing song, play/pause, next, and a tap to now playing. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    @Test
    public void miniPlayBarShowsThePlayingSongPausesSkipsAndOpensNowPlaying() {
        MainActivity main = Home.start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment already placed at position 0, so its view is the
        // one on screen.
        View recommend = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // The rows come from the server, so the test waits for the row before pressing it.
        Server.waitFor(() -> Home.row(recommend, "驾车必听") != null);
        Home.row(recommend, "驾车必听").performLongClick();
        Server.waitFor(() -> host.has("real:晨光"));
        View bar = recommend.findViewById(R.id.layout_small_playcontrol);
        TextView title = bar.findViewById(R.id.tv_song_name);
        Server.waitFor(() -> "晨光".equals(title.getText().toString()));
        // The selected state is how the button shows that a song is playing.
        assertTrue(bar.findViewById(R.id.iv_play_pause).isSelected());

        bar.findViewById(R.id.iv_play_pause).performClick();
        Server.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE);
        // The status change and the button's deselect are awaited separately, because the view
        // updates after the player does.
        Server.waitFor(() -> !bar.findViewById(R.id.iv_play_pause).isSelected());

        bar.findViewById(R.id.iv_play_next).performClick();
        Server.waitFor(() -> "Harbor Lights".equals(title.getText().toString()));

        bar.performClick();
        assertTrue(Home.page(main) instanceof NowPlayingFragment);
    }

}
