/*
 * Drives a full download from the home screen: open the 驾车必听 list, play a song, pick a quality in
 * the download dialog and wait for the file. The test then finds the song under 下载管理 and plays it
 * back from disk. Unlike the other download tests, downloadDialogFor reaches the song through the
 * home screen's list rather than Ui.play. It waits for the host to report the song before opening
 * now playing. The Ui it creates is kept in the field for the test body's navigation.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayerHost;
import java.io.File;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;

/** The now-playing download button, its quality dialog, and Mine → 下载管理. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    private Ui ui;

    /** The car's storage is mounted and has room. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
    }

    /** Plays the song from the home screen's list 驾车必听, opens now playing and taps download. */
    private RecyclerView downloadDialogFor(String name) {
        ui = new Ui();
        // Waits for the 驾车必听 text on the current home page, then taps it to open that list.
        Home.tap(Home.waitText(Home.current(ui.main.findViewById(R.id.viewpager)), "驾车必听"), "驾车必听");
        Home.tap(ui.page().getView(), name);
        // The host reports the song under a "real:" prefix once it is actually playing.
        Server.waitFor(() -> host.has("real:" + name));
        Ui.click(ui.main.findViewById(R.id.layout_small_playcontrol));
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        Ui.click(ui.page().getView().findViewById(R.id.iv_download));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        return Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void pickedQualityDownloadsIntoDownloadedListAndPlaysFromTheFile() {
        RecyclerView qualities = downloadDialogFor("路口");
        // The toast count is taken before the tap, so exactly one new toast can be asserted
        // afterwards.
        int toasts = ShadowToast.shownToastCount();
        Ui.click(Ui.row(qualities, "高品"));
        Server.waitFor(() -> ModMgr.getDownloadMgr().getFinishedList().size() == 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("路口 开始下载", ShadowToast.getTextOfLatestToast());

        // Two back presses leave now playing and the 驾车必听 list that the helper opened, before the
        // Mine tab is reached.
        ui.main.onBackPressed();
        ui.main.onBackPressed();
        Ui.click(Ui.row(ui.openMine(), "下载管理"));
        ViewPager tabs = ui.page().getView().findViewById(R.id.viewpager);
        // 下载管理 opens on its first tab, the downloaded list.
        assertEquals(0, tabs.getCurrentItem());
        MusicListFragment downloaded = ui.find(MusicListFragment.class);
        assertEquals(Collections.singletonList("路口"), Ui.loadedRows(downloaded));
        Ui.click(Ui.row(Ui.list(downloaded.getView()), "路口"));
        Music playing = ModMgr.getPlayControl().getNowPlayingMusic();
        // The now-playing song must point at a non-empty local file; its path doubles as the
        // assertion message.
        assertTrue(playing.filePath, new File(playing.filePath).length() > 0);
    }
}
