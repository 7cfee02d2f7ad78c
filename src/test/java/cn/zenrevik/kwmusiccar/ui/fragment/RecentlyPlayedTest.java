/*
 * Plays three songs through the PlayerHost rule, then checks that Mine's 最近播放 tile counts 3 and
 * lists them newest first. It also reads the same list from a newly built ListMgrImpl to show the
 * list was written to the database. The RuleChain starts the server before the player host.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.service.PlayerHost;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mine → 最近播放: the songs just played, counted on Mine's tile and kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyPlayedTest {
    /**
     * The two rules are chained below, not annotated on their own, so their start order is fixed.
     */
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private static List<String> names(List<Music> musics) {
        return Arrays.asList(musics.stream().map(m -> m.name).toArray(String[]::new));
    }

    @Test
    public void playedSongsShowInMineRecentListAndSurviveARestart() throws Exception {
        Ui ui = new Ui();
        Ui.play(host, "路口");
        Ui.play(host, "晨光");
        Ui.play(host, "早安");
        View tile = Ui.row(ui.openMine(), "最近播放");
        assertEquals("3首", ((TextView) tile.findViewById(R.id.tv_subtitle)).getText().toString());
        Ui.click(tile);
        // The songs were played as 路口, 晨光, 早安, and the page lists them in reverse, with the latest
        // first.
        assertEquals(Arrays.asList("早安", "晨光", "路口"), Ui.rows(Ui.list(ui.page().getView())));

        // restarted() builds a new manager on every poll, so the wait ends only when the stored
        // copy holds all three songs.
        Server.waitFor(() -> restarted().getList("最近播放").size() == 3);
        assertEquals(Arrays.asList("早安", "晨光", "路口"), names(restarted().getList("最近播放").toList()));
    }

    /** The list manager of a new process: the lists read back from the database. */
    private static ListMgrImpl restarted() {
        // Clears the private static instance field by reflection so getInstance must build a new
        // manager from storage. That new manager then stays the singleton for the rest of the run.
        // Reflection failures become an AssertionError.
        try {
            Field instance = ListMgrImpl.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            return ListMgrImpl.getInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
