/*
 * Checks that a download whose request fails shows as failed under 下载中 in the download manager,
 * and that tapping its row retries it and completes it once the server answers again. The test
 * breaks the request by pointing HttpModule at an unreachable address before choosing a quality.
 * It then restores the test server's address before the retry tap. Storage is mounted with free
 * space in mountStorage, so the failure comes from the network alone.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayerHost;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/** Mine → 下载管理 → 下载中: a download that failed with the server down is restarted by a tap. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private Ui ui;

    /** The car's storage is mounted and has room. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers a filesystem for the root path with 1,000,000 total, free and available
        // blocks, which gives the download room to write.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
    }

    /** Plays the song, opens now playing and taps download. */
    private RecyclerView downloadDialogFor(String name) {
        Ui.play(host, name);
        ui = new Ui();
        Ui.click(ui.main.findViewById(R.id.layout_small_playcontrol));
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(ui.page().getView().findViewById(R.id.iv_download));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        return Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void failedDownloadShowsInDownloadingAndATapRestartsIt() {
        RecyclerView qualities = downloadDialogFor("路口");
        // Nothing listens on port 1 of loopback, so the download request started by the next tap
        // fails.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        Ui.click(Ui.row(qualities, "高品"));
        // get(0) relies on this being the only task in the manager.
        Server.waitFor(() -> ModMgr.getDownloadMgr().getAllTasks().get(0).state == DownloadState.Failed);

        ui.main.onBackPressed();
        Ui.click(Ui.row(ui.openMine(), "下载管理"));
        ((ViewPager) ui.page().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView downloading = Ui.list(ui.find(DownloadingMusicFragment.class).getView());
        View row = Ui.row(downloading, "路口");
        // The artist line of a failed row carries the failure text instead of the artist.
        assertEquals("下载失败", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());

        HttpModule.setBaseUrl(server.server.baseUrl());
        // The row view fetched earlier is reused; tapping it restarts the same task against the
        // working server.
        Ui.click(row);
        Server.waitFor(() -> ModMgr.getDownloadMgr().getFinishedList().size() == 1);
        // Once finished, the task leaves the active list, and the 下载中 list shows no rows.
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());
        assertTrue(Ui.rows(downloading).isEmpty());
    }
}
