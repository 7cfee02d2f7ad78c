package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mine → 我喜欢: the collection's tabs for a signed-in user; signed out, the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    @Rule
    public Server server = new Server();

    @Test
    public void signedOutTheLoginDialogOpensInstead() {
        Ui ui = new Ui();
        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        assertTrue(ui.page() instanceof cn.zenrevik.kwmusiccar.ui.MainFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(server.server.baseUrl() + "/login/mobile",
                shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void signedInTheSongsTabListsFavouritesAndTheListTabStopsAtTheVinGate() {
        Music song = new Music();
        song.rid = 1005;
        song.name = "Harbor Lights";
        MusicListUtils.toggleFavorite(song, 1);
        Ui ui = new Ui();
        Ui.signIn(server.server);
        Ui.click(Ui.row(ui.openMine(), "我喜欢"));
        MyCollectionFragment collection = (MyCollectionFragment) ui.page();
        assertEquals(Collections.singletonList("Harbor Lights"), Ui.loadedRows(ui.find(MusicListFragment.class)));

        ViewPager tabs = collection.getView().findViewById(R.id.viewpager);
        RuntimeException refused = null;
        try {
            tabs.setCurrentItem(1);
            Ui.loadedRows(ui.find(SearchSongListResultFragment.class));
        } catch (RuntimeException e) {
            refused = e;
            tabs.setVisibility(View.GONE); // the crash ends the page: no later layout pass asks again
        }
        assertEquals("此版本必须设置vincode,请联系Acme技术确认设置逻辑", refused.getMessage());
    }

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
