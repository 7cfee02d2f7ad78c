/*
 * Checks that an unpaid user who asks to download either a VIP-only quality or a paid song is
 * shown the VIP prompt, and that no download task gets queued. Each case goes through the same
 * path: play the song on the host, open now playing from the mini player, tap download and wait
 * for the quality dialog. The Server and PlayerHost rules are chained, so the server is up before
 * the host starts and outlives it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayerHost;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The download rules on paid songs and qualities: an unpaid user gets the VIP prompt. */
@RunWith(RobolectricTestRunner.class)
public class DownloadChargeTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private Ui ui;

    /** Plays the song, opens now playing and taps download. */
    private RecyclerView downloadDialogFor(String name) {
        Ui.play(host, name);
        ui = new Ui();
        Ui.click(ui.main.findViewById(R.id.layout_small_playcontrol));
        // Every tap on the download button in these tests comes after the simulated clock is moved
        // on two seconds from the previous tap.
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(ui.page().getView().findViewById(R.id.iv_download));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        return Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void vipQualityOrPaidSongOpensTheVipPromptForAnUnpaidUser() {
        // First case: 超品 on 路口, a quality that needs VIP.
        Ui.click(Ui.row(downloadDialogFor("路口"), "超品"));
        assertVipPrompt();
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(ui.page().getView().findViewById(R.id.iv_download));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        // Second case: moves on to 早安 and waits until the host plays it, then opens its download
        // dialog and picks 高品.
        KwPlayController.getInstance().playNext();
        Server.waitFor(() -> host.has("real:早安"));
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(ui.page().getView().findViewById(R.id.iv_download));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Ui.click(Ui.row(Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "高品"));
        assertVipPrompt();
        // Neither refused choice may leave a task in the download manager.
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());
    }

    private static void assertVipPrompt() {
        // The prompt is taken to be the most recent dialog, so it must be checked right after the
        // tap that opened it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("开通会员即可畅听高品质音乐", ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
