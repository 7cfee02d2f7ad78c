/*
 * Robolectric tests for the MV player page, reached by searching, switching the search results to
 * the MV tab and tapping one result. openMvResult makes every media source report a fixed
 * duration, then walks that path through the shared Ui helper. mediaKey sends the app's hardware
 * media-button broadcast and idles so the receiver runs before the test continues. One test checks
 * playback, the playlist, the control overlay and the pause and next keys. The other clears the
 * boot flag and checks that the loaded video does not start and that media keys are ignored.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchMVResultFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchResultFragment;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The MV screen, opened from the MV tab of a search. */
@RunWith(RobolectricTestRunner.class)
public class MvTest {
    @Rule
    public Server server = new Server();

    private Ui ui;

    private MvFragment openMvResult(String key, String title) {
        // Every media source reports 232000 ms duration and no preparation delay, so the video
        // player can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(232000, 0));
        ui = new Ui();
        Ui.click(ui.main.findViewById(R.id.iv_search));
        EditText box = ui.page().getView().findViewById(R.id.edit_search);
        box.setText(key);
        // Sending the search editor action starts the search as the keyboard's search key would;
        // idling lets the results page appear.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        ((ViewPager) ui.find(SearchResultFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page index 1 of the results ViewPager holds the MV results.
        SearchMVResultFragment videos = ui.find(SearchMVResultFragment.class);
        // The search must return exactly these two videos, in this order, before one is tapped.
        assertEquals(Arrays.asList("晨光 MV", "Harbor Lights (Live)"), Ui.loadedRows(videos));
        Ui.click(Ui.row(Ui.list(videos.getView()), title));
        return (MvFragment) ui.page();
    }

    /**
     * Builds the app's media-button action with the hardware flag set and the command in EXTRA,
     * broadcasts it and idles so the receiver has handled it before the test asserts.
     */
    private static void mediaKey(String command) {
        Intent key = new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        key.putExtra("Hardware_MediaButton", true);
        key.putExtra("EXTRA", command);
        RuntimeEnvironment.getApplication().sendBroadcast(key);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mvResultPlaysWithItsPlaylistAndMediaKeys() {
        // Entering main first; the boot-flag test below skips this and clears the flag instead.
        KwCarPlay.onEnterMain();
        MvFragment mv = openMvResult("v", "Harbor Lights (Live)");
        View root = mv.getView();
        KwVideoPlayer player = root.findViewById(R.id.videoview);
        // Handing the view a 1280×720 surface lets the player attach and start; the wait ends once
        // it reports playing.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        Server.waitFor(player::isPlaying);
        TextView name = root.findViewById(R.id.tv_song_name);
        assertEquals("Harbor Lights (Live)-Blue Harbor", name.getText().toString());
        assertEquals(Arrays.asList("晨光 MV", "Harbor Lights (Live)"), Ui.rows(root.findViewById(R.id.rv_playlist)));
        // Two seconds in, the control overlay must still be visible.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the controls show for their first 5 s", View.VISIBLE, root.findViewById(R.id.layout_play_control).getVisibility());

        mediaKey("MEDIA_PAUSE");
        assertFalse(player.isPlaying());
        // Pause stops at once; next starts the other playlist entry, and 600 ms of idling lets the
        // title update before its prefix is checked.
        mediaKey("MEDIA_NEXT");
        Server.waitFor(player::isPlaying);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("晨光 MV-"));
    }

    @Test
    public void beforeBootTheLoadedVideoWaitsAndMediaKeysAreIgnored() {
        // With the boot flag cleared the page still loads the chosen video but must not start it.
        KwApp.setBootFlag(false);
        MvFragment mv = openMvResult("v", "Harbor Lights (Live)");
        View root = mv.getView();
        KwVideoPlayer player = root.findViewById(R.id.videoview);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        View menu = root.findViewById(R.id.layout_quality_select);
        // Each poll taps the quality label again until the quality menu is visible.
        Server.waitFor(() -> {
            Ui.click(root.findViewById(R.id.tv_quality));
            return menu.getVisibility() == View.VISIBLE;
        });
        // Only the low-quality option is offered; the high one stays hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_low_quaity).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_high_quaity).getVisibility());
        // A play key before boot leaves the player stopped.
        mediaKey("MEDIA_PLAY");
        assertFalse(player.isPlaying());
    }
}
