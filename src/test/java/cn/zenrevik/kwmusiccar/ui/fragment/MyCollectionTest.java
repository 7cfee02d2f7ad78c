/*
 * Robolectric tests of the Mine page's 我喜欢 row, driven through the shared Ui helper against the
 * local HTTP server started by the Server rule. Signed out, tapping the row leaves MainFragment on
 * screen and opens a dialog whose web view loads the server's /login/mobile page. Signed in, the
 * row opens MyCollectionFragment: a song liked with MusicListUtils.toggleFavorite shows in the
 * songs tab, and the song-list and album tabs end in a 服务器错误 state. Sign-in state lives in
 * UserInfoHelper beyond a single test, so the After hook logs out after each one.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import java.util.Collections;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Mine → 我喜欢: the collection's tabs for a signed-in user; signed out, the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    /**
     * Starts the local server for each test; its server field gives the base URL and is passed to
     * Ui.signIn.
     */
    @Rule
    public Server server = new Server();

    @After
    public void signOut() {
        // Without this, a sign-in made by one test would carry into the next and break the
        // signed-out test, depending on test order.
        UserInfoHelper.logout();
    }

    @Test
    public void signedOutTheLoginDialogOpensInstead() {
        Ui ui = new Ui();
        // With no user signed in, the click does not navigate, so the current page stays
        // MainFragment.
        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        assertTrue(ui.page() instanceof cn.zenrevik.kwmusiccar.ui.MainFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The URL is read from the first WebView found by walking the dialog's decor view.
        assertEquals(server.server.baseUrl() + "/login/mobile",
                shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void signedInTheSongsTabListsFavouritesAndTheListAndAlbumTabsShowTheVinGateRefusal() {
        Music song = new Music();
        song.rid = 1005;
        song.name = "Harbor Lights";
        // The song is liked before the Ui is built, so the favourites already hold it when the
        // page first loads.
        MusicListUtils.toggleFavorite(song, 1);
        Ui ui = new Ui();
        Ui.signIn(server.server);
        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        MyCollectionFragment collection = (MyCollectionFragment) ui.page();
        assertEquals(Collections.singletonList("Harbor Lights"), Ui.loadedRows(ui.find(MusicListFragment.class)));

        // Pager item 1 is the song-list tab and item 4 the album tab, matching the fragment
        // classes passed to stateOf below.
        ViewPager tabs = collection.getView().findViewById(R.id.viewpager);
        tabs.setCurrentItem(1);
        assertEquals("服务器错误", stateOf(ui, collection, SearchSongListResultFragment.class));
        tabs.setCurrentItem(4);
        assertEquals("服务器错误", stateOf(ui, collection, SearchAlbumResultFragment.class));
    }

    @Test
    public void signedInAnEmptySongsTabShowsTheBatchBarOnceASongIsLiked() {
        // The favourites list is stored under this name and is kept between tests, so deleting it
        // makes the songs tab start empty with the batch bar hidden.
        ModMgr.getListMgr().deleteMusic("我喜欢听"); // the list outlives a test
        Ui ui = new Ui();
        Ui.signIn(server.server);
        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        View batch = ui.find(MusicListFragment.class).getView().findViewById(R.id.ll_batch);
        assertEquals(View.GONE, batch.getVisibility());

        Music song = new Music();
        song.rid = 1005;
        song.name = "Harbor Lights";
        MusicListUtils.toggleFavorite(song, 1);
        // Runs the UI work queued on the main looper after the like, so the list page has
        // refreshed before the visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, batch.getVisibility());
        // Unliking the song again keeps it out of the favourites for later tests.
        MusicListUtils.toggleFavorite(song, 1);
    }

    /** The text of the tab's state view, once it ends loading. */
    private static String stateOf(Ui ui, MyCollectionFragment collection, Class<? extends Fragment> tab) {
        // Polls until the tab's fragment exists, has a view and shows its state layout.
        // Home.layout lays out the window root on each pass, so the pager can add the newly
        // selected page and isShown reflects the current layout.
        Server.waitFor(() -> {
            Home.layout(collection.getView().getRootView());
            Fragment page = ui.find(tab);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.layout_state).isShown();
        });
        // The fragment is looked up again after the wait, because it may not have existed when the
        // pager item was first set.
        View state = ui.find(tab).getView().findViewById(R.id.layout_state);
        return ((TextView) state.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * The loop condition checks instanceof ViewGroup on each pass, so a leaf view that is not a
     * WebView ends the loop at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
