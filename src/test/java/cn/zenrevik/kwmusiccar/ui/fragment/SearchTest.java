/*
 * Robolectric tests of the search page opened from the search icon on the main screen. openSearch
 * builds the Ui and keeps the page's root view, and search() types a key and submits it through
 * the editor's search action. The tests cover hot words, suggestions that appear while typing, the
 * result tabs and the pages they open, playing a song result, keeping history, diagnostic keywords
 * that open a KwCarInfo dialog instead of searching, and retrying after server errors. Server and
 * PlayerHost are chained so the server is up before the player host.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import cn.zenrevik.base.http.HttpModule;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.service.PlayerHost;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search page from the home screen's search box: hot words, suggestions, results, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    /**
     * Set by openSearch, which every test calls first; root belongs to the search page opened from
     * this Ui.
     */
    private Ui ui;
    private View root;

    private void openSearch() {
        ui = new Ui();
        Ui.click(ui.main.findViewById(R.id.iv_search));
        root = ui.page().getView();
    }

    /**
     * Looks up the search box again on each call, from the root saved by the latest openSearch.
     */
    private EditText box() {
        return root.findViewById(R.id.edit_search);
    }

    /** Types the key and presses the keyboard's search key. */
    private void search(String key) {
        box().setText(key);
        // Sends the search action the keyboard would send, so the page's editor-action handler
        // runs. Idling the looper then lets the UI work it posts run.
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hotWordsSuggestionsSongResultsAndHistory() {
        openSearch();
        LabelsView hot = root.findViewById(R.id.rv_hotwords);
        // Hot words load asynchronously, so the test waits until the label view has children.
        Server.waitFor(() -> hot.getChildCount() > 0);
        assertEquals(Arrays.asList("晨光", "星河", "Harbor", "林语", "Night"), Ui.texts(hot));

        // Setting text without submitting starts a suggestion lookup; the wait below covers both
        // the adapter being set and items arriving.
        box().setText("Harb");
        RecyclerView suggestions = root.findViewById(R.id.recycle_association);
        Server.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_association).getVisibility());
        // On failure, the assertion message shows the suggestion rows actually received.
        assertTrue(Ui.rows(suggestions).toString(), Ui.rows(suggestions).contains("Harbor Lights"));

        box().setText("晨光");
        // Waits for the suggestions for the new text before submitting the same text as a search.
        Server.waitFor(() -> Ui.rows(suggestions).contains("晨光"));
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals("晨光", Ui.loadedRows(ui.find(SearchMusicResultFragment.class)).get(0));

        // The first back leaves the results and shows the search home with the new history entry.
        // The second back leaves search, and reopening shows that the history was kept.
        Ui.click(root.findViewById(R.id.tv_icon_back));
        assertEquals(Collections.singletonList("晨光"), Ui.texts(root.findViewById(R.id.rv_search_history)));
        Ui.click(root.findViewById(R.id.tv_icon_back));
        Ui.click(ui.main.findViewById(R.id.iv_search));
        LabelsView history = ui.page().getView().findViewById(R.id.rv_search_history);
        assertEquals(Collections.singletonList("晨光"), Ui.texts(history));
    }

    @Test
    public void tappingTheSuggestionEqualToTheTypedTextStillLetsLaterTypingSuggest() {
        openSearch();
        RecyclerView suggestions = root.findViewById(R.id.recycle_association);
        box().setText("晨光");
        Server.waitFor(() -> Ui.rows(suggestions).contains("晨光"));
        // Taps the suggestion whose text equals the typed text; the rest of the test checks that
        // typing afterwards still shows suggestions.
        Ui.click(Ui.row(suggestions, "晨光"));
        assertEquals("晨光", Ui.loadedRows(ui.find(SearchMusicResultFragment.class)).get(0));

        box().setText("Harb");
        Server.waitFor(() -> Ui.rows(suggestions).contains("Harbor Lights"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_association).getVisibility());
        // Exactly one decoration after the suggestions are shown again, so the divider is not
        // added a second time.
        assertEquals(1, suggestions.getItemDecorationCount());
    }

    @Test
    public void resultTabsListMvArtistsAlbumsAndSongListsAndOpenTheirPages() {
        openSearch();
        search("Harbor");
        ViewPager tabs = ui.find(SearchResultFragment.class).getView().findViewById(R.id.viewpager);
        // The songs tab comes first; items 1, 2 and 3 are the MV, artist and album tabs, and item
        // 4, used in the next test, is song lists.
        tabs.setCurrentItem(1);
        assertEquals(Collections.singletonList("Harbor Lights (Live)"), Ui.loadedRows(ui.find(SearchMVResultFragment.class)));
        tabs.setCurrentItem(2);
        assertEquals(Collections.singletonList("Blue Harbor"), Ui.loadedRows(ui.find(SearchArtistResultFragment.class)));
        tabs.setCurrentItem(3);
        assertEquals(Collections.singletonList("Harbor Lights"), Ui.loadedRows(ui.find(SearchAlbumResultFragment.class)));

        Ui.click(Ui.row(Ui.list(ui.find(SearchArtistResultFragment.class).getView()), "Blue Harbor"));
        assertTrue(ui.page() instanceof ArtistMusicFragment);
        // Back from the artist page returns to the results, where the album tab's fragment is
        // still found.
        ui.main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Ui.click(Ui.row(Ui.list(ui.find(SearchAlbumResultFragment.class).getView()), "Harbor Lights"));
        assertTrue(ui.page() instanceof AlbumMusicFragment);
    }

    @Test
    public void songListResultOpensItsPageAndSongResultPlays() {
        openSearch();
        search("驾车");
        ViewPager tabs = ui.find(SearchResultFragment.class).getView().findViewById(R.id.viewpager);
        tabs.setCurrentItem(4);
        SearchSongListResultFragment lists = ui.find(SearchSongListResultFragment.class);
        assertEquals(Collections.singletonList("驾车必听"), Ui.loadedRows(lists));
        Ui.click(Ui.row(Ui.list(lists.getView()), "驾车必听"));
        assertTrue(ui.page() instanceof SongListDetailFragment);

        ui.main.onBackPressed();
        ShadowLooper.idleMainLooper();
        search("Seagull");
        SearchMusicResultFragment songs = ui.find(SearchMusicResultFragment.class);
        Ui.loadedRows(songs);
        Ui.click(Ui.row(Ui.list(songs.getView()), "Seagull"));
        // The player host records a real:<name> event when a song actually plays.
        Server.waitFor(() -> host.has("real:Seagull"));
    }

    @Test
    public void blankKeywordIsRefusedAndDiagnosticCodesOpenTheirDialogs() {
        openSearch();
        // An empty keyword gives the 请输入搜索内容 toast. The all-spaces one is checked only by the
        // absence of a results page.
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("   ");
        assertNull(ui.find(SearchResultFragment.class));

        // Keywords starting with # are handled as diagnostic codes. Each one opens the KwCarInfo
        // dialog, clears the box and adds nothing to the history.
        search("###");
        assertTrue(dialogMessage(), dialogMessage().contains(",打包时间:2022-08-23,版本:6010"));
        assertEquals("", box().getText().toString());
        // ###l and ###w each flip a switch, so sending the same code twice shows the off and on
        // messages in turn.
        search("###l");
        assertEquals("log已关闭", dialogMessage());
        search("###l");
        assertEquals("log已打开", dialogMessage());
        search("###w");
        assertEquals("watchDog已打开", dialogMessage());
        search("###w");
        assertEquals("watchDog已关闭", dialogMessage());
        search("#vip");
        // No user is signed in here, so the account dialog shows uid 0 and an empty sid.
        assertEquals("uid: 0\r\nsid:\r\nisvip: false\r\nisCarVip:false", dialogMessage());
        assertEquals(0, ((LabelsView) root.findViewById(R.id.rv_search_history)).getChildCount());
        assertNull(ui.find(SearchResultFragment.class));
    }

    @Test
    public void songTabShowsServerErrorWhenServerIsDownAndRetriesOnTap() {
        openSearch();
        // Points HTTP at loopback port 1 so the song search fails and the tab shows its error
        // state.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        search("晨光");
        View songs = ui.find(SearchMusicResultFragment.class).getView();
        TextView state = songs.findViewById(R.id.tv_name);
        Server.waitFor(() -> "服务器错误".equals(state.getText().toString()));
        assertEquals("请点击屏幕重试", ((TextView) songs.findViewById(R.id.tv_detail)).getText().toString());

        // The real base URL is restored before tapping the state view, so the retry reaches the
        // server and loads results.
        HttpModule.setBaseUrl(server.server.baseUrl());
        Ui.click(songs.findViewById(R.id.layout_state));
        assertEquals("晨光", Ui.loadedRows(ui.find(SearchMusicResultFragment.class)).get(0));
    }

    /**
     * Reads the message of the latest dialog after checking that its title is KwCarInfo, so a
     * different dialog fails the test.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("KwCarInfo", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }
}
