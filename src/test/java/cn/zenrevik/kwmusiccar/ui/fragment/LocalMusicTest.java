/*
 * Exercises local music end to end. openLocal builds a USB storage volume in a temporary folder
 * with two audio files, registers it, grants storage permission and opens Mine → 本地音乐. scan then
 * runs the scan from the 来源 tab and waits for its completion toast. The tests check the song,
 * artist and folder views, playing a file, batch-deleting the files, and the path where permission
 * is denied. The temporary folder is the innermost rule, so it is created after the server and
 * host start and removed before they stop.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayerHost;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Mine → 本地音乐: scan a storage volume, the song, artist and folder views, play from the file. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    /**
     * Root of the fake USB volume; each test gets a fresh, empty one.
     */
    private final TemporaryFolder usb = new TemporaryFolder();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host).around(usb);

    private Ui ui;

    /** A USB volume with two songs in two folders, storage permission granted, 本地音乐 opened. */
    private LocalHomeFragment openLocal() throws Exception {
        File music = usb.newFolder("Music");
        File road = usb.newFolder("Music", "Road");
        // Morning.mp3 goes in Music and Rain.wav in Music/Road, which gives two songs in two
        // folders.
        Files.copy(Paths.get("stubs/server/data/media/silence.mp3"), new File(music, "Morning.mp3").toPath());
        Files.copy(Paths.get("stubs/server/data/media/ambient.wav"), new File(road, "Rain.wav").toPath());
        Context app = RuntimeEnvironment.getApplication();
        // Registers the temporary folder as a mounted storage volume with the platform's storage
        // manager, so the app's scan can find it.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("usb",
                usb.getRoot(), "USB", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        // Clears the static scanned flag, which outlives a single test, so this test runs its own
        // scan.
        SDCardUtils.scanned = false;
        // The permission is granted before the page opens;
        // withoutStoragePermissionLocalMusicStaysClosed skips this step and gets the denial path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ui = new Ui();
        Ui.click(Ui.row(ui.openMine(), "本地音乐"));
        return (LocalHomeFragment) ui.page();
    }

    /** 来源 → the shown 扫描本地歌曲 control, until the scan's toast. */
    private LocalFragment scan(ViewPager tabs) {
        // Tab 2 of the local page is 来源, which holds the scan control.
        tabs.setCurrentItem(2);
        LocalFragment sources = ui.find(LocalFragment.class);
        TextView scan = sources.getView().findViewById(R.id.toScan_tv);
        assertTrue(scan.isShown());
        assertEquals("扫描本地歌曲", scan.getText().toString());
        Ui.click(scan);
        // The expected count, 2, is the two files copied by openLocal.
        Server.waitFor(() -> "扫描完成，共2首歌曲".equals(ShadowToast.getTextOfLatestToast()));
        return sources;
    }

    @Test
    public void scanListsSongsArtistsAndFoldersAndPlaysAFile() throws Exception {
        LocalHomeFragment home = openLocal();
        ViewPager tabs = home.getView().findViewById(R.id.vp_local_page);
        LocalFragment sources = scan(tabs);
        // The source list shows the 本地音乐 entry and then the volume, named after the temporary
        // folder.
        assertEquals(Arrays.asList("本地音乐", usb.getRoot().getName()), Ui.rows(Ui.list(sources.getView())));

        tabs.setCurrentItem(0);
        // Song titles are the file names without their extensions.
        assertEquals(Arrays.asList("Morning", "Rain"), Ui.loadedRows(ui.find(MusicListFragment.class)));
        tabs.setCurrentItem(1);
        // Both songs end up under a single 未知歌手 row.
        assertEquals(Arrays.asList("未知歌手"), Ui.loadedRows(ui.find(SearchArtistResultFragment.class)));

        tabs.setCurrentItem(2);
        Ui.click(Ui.row(Ui.list(sources.getView()), usb.getRoot().getName()));
        PathListFragment folders = (PathListFragment) ui.page();
        // containsAll rather than equals: the assertion allows the folder list to hold rows
        // besides these two.
        assertTrue(Ui.rows(Ui.list(folders.getView())).containsAll(Arrays.asList("Music", "Road")));
        Ui.click(Ui.row(Ui.list(folders.getView()), "Road"));
        LocalMusicListFragment road = (LocalMusicListFragment) ui.page();
        // Opening Road lists only the file in that folder.
        assertEquals(Arrays.asList("Rain"), Ui.rows(Ui.list(road.getView())));
        Ui.click(Ui.row(Ui.list(road.getView()), "Rain"));
        // Tapping the row plays the file, and the host reports it as real:Rain.
        Server.waitFor(() -> host.has("real:Rain"));
    }

    @Test
    public void batchDeleteRemovesTheSelectedFilesAndTheirSongs() throws Exception {
        LocalHomeFragment home = openLocal();
        ViewPager tabs = home.getView().findViewById(R.id.vp_local_page);
        scan(tabs);
        tabs.setCurrentItem(0);
        MusicListFragment all = ui.find(MusicListFragment.class);
        // Both scanned songs are loaded before the batch step.
        assertEquals(2, Ui.loadedRows(all).size());

        // No row is picked before delete, yet the test expects both files gone, so the batch page
        // acts on both songs here.
        Ui.click(all.getView().findViewById(R.id.ll_batch));
        Ui.click(ui.page().getView().findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您将要删除所选歌曲的本地文件", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        Ui.click(confirm.findViewById(R.id.btn_positive));
        // Deleting removes the files on the volume as well as the songs in the local.all list.
        assertFalse(new File(usb.getRoot(), "Music/Morning.mp3").exists());
        assertFalse(new File(usb.getRoot(), "Music/Road/Rain.wav").exists());
        assertTrue(ModMgr.getListMgr().getList("local.all").toList().isEmpty());
    }

    @Test
    public void withoutStoragePermissionLocalMusicStaysClosed() {
        ui = new Ui();
        Ui.click(Ui.row(ui.openMine(), "本地音乐"));
        // Opening 本地音乐 without the permission makes the activity ask for WRITE_EXTERNAL_STORAGE,
        // and the test answers that request itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(ui.main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        ui.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work posted by the permission result before the toast is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("没有存储权限", ShadowToast.getTextOfLatestToast());
        // The app stays on its main page instead of opening 本地音乐.
        assertTrue(ui.page() instanceof MainFragment);
    }
}
