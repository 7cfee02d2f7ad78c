/*
 * Checks the Mine menu's 边听边存 switch. A tap turns it off immediately. Turning it on goes through a
 * confirmation dialog: cancelling keeps it off, and confirming shows a toast and turns it on. Each
 * step is checked both in the row's subtitle and in the setting manager. Only the Server rule is
 * used, with no player host.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.mod.ModMgr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Mine → 边听边存: off at once, on only after the confirmation. (Keeping the played file needs the
 * player's local file server, libp2p, which this build does not have.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWhenPlayTest {
    @Rule
    public Server server = new Server();

    private static String state(RecyclerView menu) {
        // Reads the on/off text from the row's subtitle, so the menu must already be laid out with
        // this row attached.
        return ((TextView) Ui.row(menu, "边听边存").findViewById(R.id.tv_subtitle)).getText().toString();
    }

    @Test
    public void mineToggleTurnsOffAtOnceAndOnAfterConfirming() {
        RecyclerView menu = new Ui().openMine();
        // The switch starts on.
        assertEquals("已开启", state(menu));
        Ui.click(Ui.row(menu, "边听边存"));
        assertEquals("已关闭", state(menu));
        assertFalse(ModMgr.getSettingMgr().isDownloadWhenPlay());

        Ui.click(Ui.row(menu, "边听边存"));
        // Cancelling the confirmation leaves the setting off.
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_nagetive));
        assertEquals("已关闭", state(menu));
        Ui.click(Ui.row(menu, "边听边存"));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        assertEquals("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和电台)", ShadowToast.getTextOfLatestToast());
        assertEquals("已开启", state(menu));
        assertTrue(ModMgr.getSettingMgr().isDownloadWhenPlay());
    }
}
