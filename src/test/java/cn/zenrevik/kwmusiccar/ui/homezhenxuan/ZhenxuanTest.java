/*
 * Robolectric tests that drive MainActivity through the curated tab into VIP song lists, vinyl
 * albums and surround albums. They run against a local HTTP Server rule and a PlayerHost rule that
 * records player events. Each test builds the activity through openFromTab and finds the current
 * page as the primary navigation fragment of the nav host. Before reading rows, it waits with
 * Server.waitFor until a list reaches an exact item count. Play taps are checked to stop at a
 * dialog with no "ready:" player event. Signed-in paths go through signIn and the server's paid
 * flag, and the @After method tears down the activity and signs out.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.mod.Vinyl.IVinylCollectListObserver;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayerHost;
import cn.zenrevik.statistics.SourceType;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 精选 tab: VIP song lists, vinyl and 5.1 albums, and the VIP gate on playing them. */
@RunWith(RobolectricTestRunner.class)
public class ZhenxuanTest {
    /**
     * Local HTTP server rule; its inner server object supplies baseUrl, setPaid and lastCodeFor,
     * which the sign-in and paid-user steps rely on.
     */
    private final Server server = new Server();
    private final PlayerHost player = new PlayerHost();
    /**
     * The chain starts server before player and stops them in reverse order, so the player host
     * only runs while the server is up.
     */
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(player);

    /**
     * Assigned only in openFromTab; closeWindowAndSignOut dereferences it, so every test must open
     * the tab (directly or through a helper) before it ends.
     */
    private ActivityController<MainActivity> window;
    private MainActivity main;

    @After
    public void closeWindowAndSignOut() {
        // Drives the activity down through pause, stop and destroy in lifecycle order before the
        // static sign-in state is cleared.
        window.pause().stop().destroy();
        UserInfoHelper.logout();
    }

    /**
     * Builds and sets up a fresh MainActivity, taps the curated tab, then the given entry. It
     * idles the main looper after each step so the navigation queued by one click has run before
     * the next view lookup.
     */
    private Fragment openFromTab(int entryId) {
        window = Robolectric.buildActivity(MainActivity.class).setup();
        main = window.get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_item_zhenxuan).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(entryId).performClick();
        ShadowLooper.idleMainLooper();
        return page();
    }

    private Fragment page() {
        // The nav host in nav_host_fragment_container owns the destinations; the page on screen is
        // its child manager's primary navigation fragment.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Measuring and laying out at a fixed 1920×720 makes the RecyclerView bind the rows that fit,
     * so getChildAt returns real row views.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 720);
        return list;
    }

    /**
     * Lays the list out, blocks until the adapter holds exactly count items (a different count
     * keeps it waiting), then lays out again so the rows bound from the new data are present as
     * children.
     */
    private static RecyclerView loaded(Fragment page, int id, int count) {
        RecyclerView list = laidOut(page.getView().findViewById(id));
        Server.waitFor(() -> list.getAdapter().getItemCount() == count);
        return laidOut(list);
    }

    /**
     * Reads a row's tv_name label; the row must contain a TextView with that id or the cast/lookup
     * fails.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Clicks the row, lets the navigation run, and checks that the new page is of the expected
     * class before returning it.
     */
    private Fragment open(View row, Class<?> expected) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(expected.isInstance(page()));
        return page();
    }

    /**
     * Shared by both VIP list tests: the list page must load exactly one list, and its detail
     * exactly five tracks, with the expected first title.
     */
    private Fragment openVipListDetail() {
        Fragment page = openFromTab(R.id.ll_vip_songlist);
        assertTrue(page instanceof VipSongListFragment);
        RecyclerView lists = loaded(page, R.id.recycle_view, 1);
        assertEquals("会员专享", name(lists.getChildAt(0)));
        Fragment detail = open(lists.getChildAt(0), VipSongListDetailFragment.class);
        RecyclerView songs = loaded(detail, R.id.recycle_view, 5);
        assertEquals("早安", name(songs.getChildAt(0)));
        return detail;
    }

    @Test
    public void vipSongListOpensWithItsTracksPlayStopsAtVipPromptAndCollectAsksForSignIn() {
        Fragment detail = openVipListDetail();
        assertEquals("会员专享", ((TextView) detail.getView().findViewById(R.id.text_name)).getText().toString());
        // Not signed in, play ends at the VIP prompt with no player "ready:" event.
        detail.getView().findViewById(R.id.ll_play).performClick();
        assertVipPrompt("开通会员即可畅听高品质音乐");

        // Collect without sign-in gives a toast rather than a dialog; idling lets it post.
        detail.getView().findViewById(R.id.iv_collect).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipSongListPlaysForASignedInUserOnlyOnceTheServerCountsHimPaid() throws Exception {
        // Signs in, marks that uid paid on the server and refreshes VIP info. The wait for the
        // car-VIP flag makes the play below see the paid state.
        signIn("13800000002");
        server.server.setPaid(String.valueOf(UserInfoHelper.getUserInfo().getUid()), true);
        UserInfoHelper.fetchVipInfo();
        Server.waitFor(UserInfoHelper::isCarVipUser);
        Fragment detail = openVipListDetail();
        detail.getView().findViewById(R.id.ll_play).performClick();
        // A "real:" event for the first track shows playback actually reached the player.
        Server.waitFor(() -> player.has("real:早安"));
    }

    @Test
    public void vipSongListPageShowsNetworkOrServerErrorAndRetriesOnTap() {
        // Offline first, so the state layout shows the network-error text.
        Home.online(false);
        Fragment page = openFromTab(R.id.ll_vip_songlist);
        View state = page.getView().findViewById(R.id.layout_state);
        TextView stateName = state.findViewById(R.id.tv_name);
        Server.waitFor(() -> "网络错误".equals(stateName.getText().toString()));

        Home.online(true);
        // Back online but with an unreachable base URL; tapping the state layout retries and now
        // shows the server-error text.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        state.performClick();
        Server.waitFor(() -> "服务器错误".equals(stateName.getText().toString()));

        // With the real server URL restored, one more retry loads the single list and hides the
        // state layout.
        HttpModule.setBaseUrl(server.server.baseUrl());
        state.performClick();
        assertEquals("会员专享", name(loaded(page, R.id.recycle_view, 1).getChildAt(0)));
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void vinylAlbumShowsDescriptionAndTracksAndPlayStopsAtVipPrompt() {
        // Row 1 of the three vinyl albums has three tracks and the described description text.
        Fragment music = openVinylAlbum(1, "Harbor Lights", 3);
        assertEquals("Songs of the sea.", ((ScrollExpandTextView) music.getView().findViewById(R.id.album_describe)).getText());
        music.getView().findViewById(R.id.ll_play).performClick();
        assertVipPrompt("开通会员即可畅听黑胶音乐");
    }

    @Test
    public void vinylCollectNeedsSignInAndShowsInMyCollection() throws Exception {
        // Row 2 is the album with two tracks.
        Fragment music = openVinylAlbum(2, "Rails", 2);
        View collect = music.getView().findViewById(R.id.ll_collect);
        collect.performClick();
        ShadowLooper.idleMainLooper();
        // Signed out, collect opens a dialog asking for sign-in instead of collecting.
        assertEquals("登录后才能收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());

        AtomicBoolean listLoaded = new AtomicBoolean();
        // Attached before signing in, so the vinyl collect-list message sent after login is
        // caught; the test waits for it before tapping collect again.
        MessageManager.getInstance().attachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, (IVinylCollectListObserver) () -> listLoaded.set(true));
        signIn("13800000001");
        Server.waitFor(listLoaded::get);
        collect.performClick();
        TextView label = music.getView().findViewById(R.id.tv_collect);
        // A successful collect switches the label to the cancel text.
        Server.waitFor(() -> "取消收藏".equals(label.getText().toString()));

        // Opens My Collection; index 2 of its ViewPager is the vinyl tab, and the same index picks
        // that tab's fragment below.
        MyCollectionFragment.navigateToCollection(music.getView(), new SourceType("我的"));
        ShadowLooper.idleMainLooper();
        ((ViewPager) page().getView().findViewById(R.id.viewpager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        Fragment vinylTab = page().getChildFragmentManager().getFragments().get(2);
        RecyclerView collected = loaded(vinylTab, R.id.recycle, 1);
        // The collected entry is read from the adapter model, not from the row view, and must be
        // the album just collected.
        assertEquals("Rails", ((VinylAlbumInfo) ((BaseKuwoAdapter) collected.getAdapter()).getItem(0)).getmName());
    }

    @Test
    public void surroundAlbumOpensWithTracksAndPlayStopsAtVipPrompt() {
        Fragment page = openFromTab(R.id.ll_surround);
        // Once the surround page is open, the main view's surround entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_surround).getVisibility());
        assertTrue(page instanceof FiveOneAlbumFragment);
        RecyclerView albums = loaded(page, R.id.recycle_view, 1);
        assertEquals("星河", name(albums.getChildAt(0)));
        Fragment musics = open(albums.getChildAt(0), FiveOneMusicsFragment.class);
        loaded(musics, R.id.recycle_view, 3);
        musics.getView().findViewById(R.id.ll_play).performClick();
        assertVipPrompt("开通会员即可畅听高品质音乐");
    }

    /**
     * Opens the vinyl page, expects three albums, checks the name at the given row, opens it and
     * waits for exactly tracks songs.
     */
    private Fragment openVinylAlbum(int row, String name, int tracks) {
        Fragment page = openFromTab(R.id.ll_vinyl);
        assertTrue(page instanceof VinylFragment);
        RecyclerView albums = loaded(page, R.id.rv_content, 3);
        assertEquals(name, name(albums.getChildAt(row)));
        Fragment music = open(albums.getChildAt(row), VinylMusicFragment.class);
        loaded(music, R.id.rv_content, tracks);
        return music;
    }

    /** Signs in as the server's login page does: a code for the number, then its answer handed to the page's bridge. */
    private void signIn(String mobile) throws Exception {
        get("/user/phoneCode?mobile=" + mobile);
        // The wait for a logged-on user covers the login being applied after the bridge call
        // returns.
        new JsInterface().jsCallNative(get("/user/login?mobile=" + mobile + "&code=" + server.server.lastCodeFor(mobile)));
        Server.waitFor(UserInfoHelper::isUserLogon);
    }

    /**
     * Plain URL stream read as UTF-8, bypassing the app's HTTP stack; used only for the sign-in
     * requests.
     */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Idles so the dialog is shown, then checks it is showing with the given message and that the
     * player recorded no "ready:" event.
     */
    private void assertVipPrompt(String message) {
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(message, ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertTrue(player.events.stream().noneMatch(e -> e.startsWith("ready:")));
    }
}
