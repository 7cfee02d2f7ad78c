/*
 * End-to-end test of adding a liked song to a cloud list and removing it again. A second
 * phone-code login creates the list 新建歌单1 directly on the server. The app then signs in, waits
 * until the user-created lists have synced, batch-adds the song from 我喜欢 through the list-picker
 * dialog, and batch-deletes it from the 自建歌单 detail page. After each change, cloudSongs reads the
 * list back from the server, so the test checks the cloud state and not just the screen. It also
 * checks that the detail page and the lists page update at once after going back.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.KwCloudApi;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mine → 自建歌单: the user's cloud lists, their songs, batch add to one and remove from it (the pages show it at once). */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * Runs the local server that the app and the direct HTTP calls below both talk to.
     */
    @Rule
    public Server server = new Server();

    /** The same account on another client creates a list in the cloud. */
    private void listCreatedElsewhere() throws Exception {
        // Logs in without the app by requesting a phone code, reading it back with lastCodeFor and
        // exchanging it for a uid and sid; those two values authorise the op=4 list operation.
        String mobile = "13800001234";
        Ui.get(server.server, "/user/phoneCode?mobile=" + mobile);
        JSONObject login = new JSONObject(Ui.get(server.server, "/user/login?mobile=" + mobile + "&code=" + server.server.lastCodeFor(mobile)));
        Ui.get(server.server, "/v2/musicListOperation?op=4&uid=" + login.getInt("uid") + "&sid=" + login.getString("sid"));
    }

    /**
     * Finds the local list by name and casts it to MusicListInner to get its cloud id, so it
     * throws if no list of that name has synced. The fetch starts at 0 and asks for 30 entries.
     * Its callback stores the result in an AtomicReference so the polling thread can see it, and
     * the method blocks until the result arrives.
     */
    private static List<String> cloudSongs(String listName) {
        CloudMusicList cloud = new CloudMusicList();
        cloud.setListId(((MusicListInner) ModMgr.getListMgr().getList(listName)).getCloudId());
        AtomicReference<KwList<Music>> got = new AtomicReference<>();
        KwCloudApi.fetchMusicListDetail(cloud, 0, 30, result -> got.set(result.getData()));
        Server.waitFor(() -> got.get() != null);
        List<String> names = new ArrayList<>();
        got.get().getList().forEach(m -> names.add(m.name));
        return names;
    }

    @Test
    public void cloudListReceivesAFavouriteByBatchAddAndLosesItByBatchDelete() throws Exception {
        listCreatedElsewhere();
        Music song = new Music();
        song.rid = 1005;
        song.name = "Harbor Lights";
        // Liked before sign-in, so the song is already in 我喜欢 when the page opens.
        MusicListUtils.toggleFavorite(song, 1);
        Ui ui = new Ui();
        Ui.signIn(server.server);
        // The picker dialog can only offer 新建歌单1 after the user-created lists have arrived from
        // the cloud.
        Server.waitFor(() -> !ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE).isEmpty());

        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        // The returned rows are ignored; the call is there so the songs have loaded before batch
        // mode is entered.
        Ui.loadedRows(ui.find(MusicListFragment.class));
        Ui.click(ui.find(MusicListFragment.class).getView().findViewById(R.id.ll_batch));
        // Batch mode opens as a new page, so its add button is looked up on ui.page() and not on
        // the list fragment.
        Ui.click(ui.page().getView().findViewById(R.id.btn_add));
        Dialog pick = ShadowDialog.getLatestDialog();
        Ui.click(Ui.row(Ui.list(pick.getWindow().getDecorView()), "新建歌单1"));
        // Each poll fetches the list from the server again, so the wait ends only once the add has
        // reached the cloud.
        Server.waitFor(() -> cloudSongs("新建歌单1").equals(Collections.singletonList("Harbor Lights")));

        // A fresh Ui starts again from the main screen, so the 自建歌单 page loads the list after the
        // add.
        ui = new Ui();
        Ui.click(Ui.row(ui.openMine(), "自建歌单"));
        Ui.click(Ui.row(Ui.list(ui.page().getView()), "新建歌单1"));
        assertEquals(Arrays.asList("Harbor Lights"), Ui.rows(Ui.list(ui.page().getView())));
        Ui.click(ui.page().getView().findViewById(R.id.ll_batch));
        Ui.click(ui.page().getView().findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text names the list the songs are being removed from.
        assertEquals("您将要把所选歌曲从新建歌单1中移除", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        Ui.click(confirm.findViewById(R.id.btn_positive));
        Server.waitFor(() -> cloudSongs("新建歌单1").isEmpty());

        // The first back leaves the batch page for the now-empty detail page, which shows 没有数据.
        // The second back reaches the lists page, whose row already reads 0首.
        Ui.click(ui.page().getView().findViewById(R.id.tv_icon_back));
        assertEquals("没有数据", ((TextView) ui.page().getView().findViewById(R.id.layout_state).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(ui.page().getView().findViewById(R.id.layout_state).isShown());
        Ui.click(ui.page().getView().findViewById(R.id.tv_icon_back));
        assertEquals("0首", ((TextView) Ui.row(Ui.list(ui.page().getView()), "新建歌单1").findViewById(R.id.tv_subtitle)).getText().toString());
    }
}
