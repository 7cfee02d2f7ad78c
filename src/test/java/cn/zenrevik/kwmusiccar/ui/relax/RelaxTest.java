/*
 * Robolectric tests for the relax soundscape page opened from the home screen's top relax icon.
 * openRelax expects the server's three scenes in order and returns their list for row taps. Signed
 * out, a free scene asks for sign-in and a paid one asks for VIP, with the page left in place.
 * Signed in, a scene opens its own page and plays. A manual focus loss pauses the music, and
 * leaving the scene resumes it.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Relax soundscapes: the scenes from the server, their sign-in and car-VIP gates, and a scene playing over the music. */
@RunWith(RobolectricTestRunner.class)
public class RelaxTest {
    /**
     * Server is the outer rule, so it is running for the whole life of the player host.
     */
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    @After
    public void signOut() {
        UserInfoHelper.logout();
    }

    /**
     * Taps the relax icon, requires the relax page with exactly these three scenes loaded, and
     * returns its list for row lookups.
     */
    private RecyclerView openRelax(MainActivity main) {
        Ui.click(main.findViewById(R.id.iv_top_relax));
        assertTrue(Home.page(main) instanceof RelaxFragment);
        assertEquals(List.of("雨声", "海浪", "森林"), Ui.loadedRows(Home.page(main)));
        return Ui.list(Home.page(main).getView());
    }

    /**
     * Message text of the most recently created dialog.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void freeSceneAsksToSignInAndPaidSceneAsksForVip() {
        MainActivity main = Home.start();
        RecyclerView scenes = openRelax(main);
        // Free scene while signed out gives the sign-in prompt; the paid scene gives the VIP tip,
        // and the page does not change.
        Ui.click(Ui.row(scenes, "雨声"));
        assertEquals(main.getString(R.string.relax_if_free_login), dialogMessage());
        Ui.click(Ui.row(scenes, "海浪"));
        assertEquals(main.getString(R.string.dialog_vip_open_listen_quality_tips), dialogMessage());
        assertTrue(Home.page(main) instanceof RelaxFragment);
    }

    @Test
    public void signedInSceneTakesOverFromTheMusicWhichResumesAfter() {
        // Signs in before the activity starts, using the code the server issued for this number.
        String mobile = "13800006121";
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        new JsInterface().jsCallNative(new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile
                + "&code=" + server.server.lastCodeFor(mobile)).dataToString());
        MainActivity main = Home.start();
        KwPlayController.getInstance().play(PlayerHost.album("11"), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        AudioManager audio = (AudioManager) main.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Captured right after music starts, so it is the focus listener registered for music
        // playback rather than the scene's.
        AudioManager.OnAudioFocusChangeListener music = shadowOf(audio).getLastAudioFocusRequest().listener;

        Ui.click(Ui.row(openRelax(main), "雨声"));
        assertTrue(Home.page(main) instanceof RelaxSubFragment);
        ImageView scene = Home.page(main).getView().findViewById(R.id.relax_play_pause);
        // The scene counts as playing once its play/pause image is the relax_fire_play drawable.
        Server.waitFor(() -> shadowOf(scene.getDrawable()).getCreatedFromResId() == R.drawable.relax_fire_play);
        // Focus loss is delivered to the music's listener by hand, and the music must pause.
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Server.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE);

        // Leaving the scene page must bring the music back to playing.
        Ui.click(Home.page(main).getView().findViewById(R.id.tv_icon_back));
        Server.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
    }
}
