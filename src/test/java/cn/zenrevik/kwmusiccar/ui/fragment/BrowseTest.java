/*
 * Tests navigation from the home tabs through the Home helper, against a server whose catalog
 * LongListCatalog extends. The RuleChain writes the catalog and sets the data property before the
 * server rule runs, and clears and deletes them after it. Each test starts a fresh main window,
 * opens a tab, taps texts and checks the page's exact class. It then waits for the expected texts
 * and checks playback, sign-in toasts, collect state, paging, offline state or recreation.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Browsing from the home tabs: recommended lists, song-list detail, charts, artists, albums, song sheets, daily picks. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Not a rule itself: it is wrapped in the chain so that it runs inside the catalog rule.
     */
    private final Server server = new Server();
    @Rule
    public RuleChain rules = RuleChain.outerRule(new LongListCatalog()).around(server);

    /** The server's catalog with two more lists in 推荐歌单: 35 songs (two pages) and none. */
    private static class LongListCatalog extends ExternalResource {
        private Path dir;

        @Override
        protected void before() throws Exception {
            dir = Files.createTempDirectory("catalog");
            // Only the entries directly inside each folder are copied, into a folder of the same
            // name.
            for (String sub : new String[]{"img", "lrc", "media"}) {
                Path to = Files.createDirectories(dir.resolve(sub));
                try (Stream<Path> files = Files.list(Paths.get("stubs/server/data", sub))) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Files.copy(f, to.resolve(f.getFileName()));
                    }
                }
            }
            // The path is relative, so the tests depend on the working directory containing the
            // stubs folder.
            JSONObject catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/catalog.json")), StandardCharsets.UTF_8));
            JSONArray longList = new JSONArray();
            // %02d gives names "长路 01" to "长路 35", all distinct. With 30 songs to a page, list 306
            // spans two pages: 30 then 5.
            for (int i = 1; i <= 35; i++) {
                catalog.getJSONArray("tracks").put(new JSONObject().put("rid", 2000 + i).put("name", String.format("长路 %02d", i))
                        .put("artistId", 1).put("albumId", 11).put("duration", 200).put("hot", 10).put("publish", "2020-01-01")
                        .put("pay", "free").put("trial", false).put("lyric", false));
                longList.put(2000 + i);
            }
            catalog.getJSONArray("songlists").put(new JSONObject().put("id", 306).put("name", "长路漫漫").put("tagId", 521)
                    .put("uname", "编辑部").put("hot", 100).put("publish", "2020-01-01").put("img", "list1.png").put("info", "").put("tracks", longList));
            catalog.getJSONArray("songlists").put(new JSONObject().put("id", 307).put("name", "空歌单").put("tagId", 521)
                    .put("uname", "编辑部").put("hot", 1).put("publish", "2020-01-01").put("img", "list2.png").put("info", "").put("tracks", new JSONArray()));
            // Index 0 is the first home section; both new lists follow the existing ones in it.
            catalog.getJSONArray("home").getJSONObject(0).getJSONArray("songlists").put(306).put(307);
            Files.write(dir.resolve("catalog.json"), catalog.toString().getBytes(StandardCharsets.UTF_8));
            // Set before the chain starts the inner server rule, so that server can read the
            // edited copy.
            System.setProperty("stubserver.data", dir.toString());
        }

        @Override
        protected void after() {
            // Reverse path order deletes each file before its directory, so every directory is
            // empty when it is deleted.
            System.clearProperty("stubserver.data");
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private MainActivity main;

    /**
     * Starts a new main window, taps the tab and returns the pager's current page. main is kept
     * for page() and the tests.
     */
    private View tab(int tabId) {
        main = Home.start();
        main.findViewById(tabId).performClick();
        return Home.current(main.findViewById(R.id.viewpager));
    }

    /**
     * Compares exact classes, so a subclass of the expected page fails.
     */
    private View page(Class<?> type) {
        Fragment page = Home.page(main);
        assertEquals(type, page.getClass());
        return page.getView();
    }

    /**
     * On timeout, the AssertionError is replaced by one naming what is playing, which shows the
     * wrong track in the failure.
     */
    private static void assertPlays(String name) {
        try {
            Server.waitFor(() -> ModMgr.getPlayControl().getNowPlayingMusic() != null
                    && name.equals(ModMgr.getPlayControl().getNowPlayingMusic().name));
        } catch (AssertionError e) {
            throw new AssertionError("playing " + ModMgr.getPlayControl().getNowPlayingMusic());
        }
    }

    @Test
    public void recommendMoreListsTheSectionAndOpensAListsDetail() {
        View home = tab(R.id.tv_item_recomment);
        Home.tap(Home.waitText(home, "精选专区"), "精选专区");
        View lists = page(RecommendFragment.class);
        Home.waitText(lists, "儿歌精选", "会员专享");
        Home.tap(lists, "儿歌精选");
        View detail = page(SongListDetailFragment.class);
        Home.waitText(detail, "儿歌精选", "Night Rails", "Last Stop", "Seagull");
    }

    @Test
    public void songListDetailPlaysAllAndCollectAsksToSignIn() {
        View home = tab(R.id.tv_item_recomment);
        Home.tap(Home.waitText(home, "驾车必听"), "驾车必听");
        View detail = page(SongListDetailFragment.class);
        Home.waitText(detail, "Night Rails");
        // The detail page must not offer batch operations; playing all must start its first song.
        assertFalse(Home.texts(detail).contains("批量操作"));
        detail.findViewById(R.id.ll_play).performClick();
        assertPlays("晨光");
        detail.findViewById(R.id.iv_collect).performClick();
        // Collecting while signed out shows the sign-in toast instead of collecting.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartsListEveryGroupAndAChartPlaysItsSongs() {
        View lib = tab(R.id.tv_item_music_lib);
        Home.waitText(lib, "热歌榜");
        lib.findViewById(R.id.text_more_bill_board).performClick();
        View charts = page(BillBoardFragment.class);
        Home.waitText(charts, "热歌榜", "新歌榜", "会员榜");
        Home.tap(charts, "新歌榜");
        View chart = page(BillBoardDetailFragment.class);
        Home.waitText(chart, "新歌榜", "Night Rails", "Last Stop");
        assertFalse(Home.texts(chart).contains("批量操作"));
        chart.findViewById(R.id.ll_play).performClick();
        assertPlays("Night Rails");
    }

    @Test
    public void artistCategoryListsArtistsAndAnArtistShowsBioSongsAndFollowNeedsSignIn() {
        View lib = tab(R.id.tv_item_music_lib);
        Home.tap(Home.waitText(lib, "华语男"), "华语男");
        View artists = page(ArtistFragment.class);
        Home.tap(Home.waitText(artists, "陈星"), "陈星");
        View artist = page(ArtistMusicFragment.class);
        Home.waitText(artist, "陈星", "写给夜空的流行歌手。", "星河", "银河列车", "流星");
        assertFalse(Home.texts(artist).contains("批量操作"));
        artist.findViewById(R.id.ll_play).performClick();
        assertPlays("星河");
        artist.findViewById(R.id.iv_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumFromAudioRadioShowsDescriptionArtistAndTracks() {
        View radio = tab(R.id.tv_item_radio);
        Home.tap(Home.waitText(radio, "有声电台"), "有声电台");
        View albums = page(RadioAudioFragment.class);
        Home.tap(Home.waitText(albums, "Harbor Lights"), "Harbor Lights");
        View album = page(AlbumMusicFragment.class);
        Home.waitText(album, "Harbor Lights", "Blue Harbor", "Songs of the sea.", "Low Tide", "Seagull");
        assertFalse(Home.texts(album).contains("批量操作"));
        album.findViewById(R.id.ll_play).performClick();
        assertPlays("Harbor Lights");
        album.findViewById(R.id.iv_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPageShowsItsTracksAgainWhenTheWindowIsRecreated() {
        View radio = tab(R.id.tv_item_radio);
        Home.tap(Home.waitText(radio, "有声电台"), "有声电台");
        Home.tap(Home.waitText(page(RadioAudioFragment.class), "Harbor Lights"), "Harbor Lights");
        Home.waitText(page(AlbumMusicFragment.class), "Harbor Lights", "Low Tide", "Seagull");

        // As on a rotation or night-mode switch: Android rebuilds the window's pages from saved state.
        main.recreate();
        ShadowLooper.idleMainLooper();
        main = MainActivity.getInstance();
        Home.waitText(page(AlbumMusicFragment.class), "Harbor Lights", "Low Tide", "Seagull");
    }

    @Test
    public void songSheetCategoriesOpenTheListsOfATagAndAListsDetail() {
        View lib = tab(R.id.tv_item_music_lib);
        Home.waitText(lib, "热歌榜");
        lib.findViewById(R.id.text_more_song_list).performClick();
        View categories = page(ClassifiedSongListFragment.class);
        Home.waitText(categories, "心情", "场景", "开心");
        Home.tap(categories, "开心");
        View sheet = page(SongSheetFragment.class);
        Home.tap(Home.waitText(sheet, "好心情"), "好心情");
        View detail = page(SongListDetailFragment.class);
        Home.waitText(detail, "早安");
    }

    @Test
    public void dailyCardOpensTheDailyPageWithItsTwoLists() {
        View home = tab(R.id.tv_item_recomment);
        Home.tap(Home.waitText(home, "每日推荐"), "每日推荐");
        View daily = page(DailyRecommendFragment.class);
        Home.waitText(daily, "发现", "新热", "Last Stop");
    }

    @Test
    public void chartsPageWithoutNetworkShowsNoDataAndATapReloads() {
        // With the network off, the library tab shows the network error. The charts page shows the
        // no-data state, whose layout reloads the charts when tapped once the network is back.
        Home.online(false);
        View lib = tab(R.id.tv_item_music_lib);
        Home.waitText(lib, "网络错误");
        lib.findViewById(R.id.text_more_bill_board).performClick();
        View charts = page(BillBoardFragment.class);
        // A failure with nothing loaded before counts as an empty answer (BillBoardPresenter).
        Home.waitText(charts, "没有数据");
        Home.online(true);
        charts.findViewById(R.id.layout_state).performClick();
        Home.waitText(charts, "热歌榜", "新歌榜", "会员榜");
    }

    @Test
    public void artistIndexLetterShowsOnlyThatLettersArtists() {
        View lib = tab(R.id.tv_item_music_lib);
        Home.tap(Home.waitText(lib, "欧美组合"), "欧美组合");
        View artists = Home.waitText(page(ArtistFragment.class), "Blue Harbor", "Night Train");
        // The artists page nests pagers: the category pager's current page holds another pager,
        // one page per index letter.
        View category = Home.current(artists.findViewById(R.id.viewpager));
        Home.waitText(category, "Blue Harbor", "Night Train");
        Home.tap(category, "N");
        View letter = Home.current(category.findViewById(R.id.viewpager));
        Home.waitText(letter, "Night Train");
        // After tapping "N", the letter page lists only the artist starting with N and not the
        // other one.
        assertFalse(Home.texts(letter).contains("Blue Harbor"));
    }

    @Test
    public void pageTwoOfASongListAppendsAndAnEmptyListShowsTheEmptyState() {
        View home = tab(R.id.tv_item_recomment);
        Home.tap(Home.waitText(home, "长路漫漫"), "长路漫漫");
        View detail = page(SongListDetailFragment.class);
        Home.waitText(detail, "长路 01");
        RecyclerView songs = detail.findViewById(R.id.recycle_view);
        // The first request returns one page of 30 rows. Pulling up requests the second page, and
        // the list grows to all 35.
        assertEquals(30, songs.getAdapter().getItemCount());
        Home.pullUp(songs);
        Server.waitFor(() -> songs.getAdapter().getItemCount() == 35);

        // Popping back returns to the home tab, whose view is reused to open the empty list and
        // check its no-data state.
        Home.nav(main).popBackStack();
        Home.tap(Home.waitText(home, "空歌单"), "空歌单");
        Home.waitText(page(SongListDetailFragment.class), "没有数据");
    }

    /** Taps once the page has its collect state: a tap before that only asks the user to wait (a toast). */
    private static void tapWhenReady(View button) {
        // Each poll taps once. If the tap raised a toast, the page was not ready and the poll
        // repeats; the first tap without a toast is the one that acts.
        Server.waitFor(() -> {
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            return ShadowToast.shownToastCount() == toasts;
        });
    }

    @Test
    public void signedInUserCollectsAndUncollectsASongList() throws Exception {
        // Logout runs in finally, so a failed assertion does not leave the user signed in for the
        // next test.
        main = Home.start();
        Home.signIn(main, server.server, "13800002222");
        try {
            collectAndUncollect();
        } finally {
            UserInfoHelper.logout();
        }
    }

    private void collectAndUncollect() {
        main.findViewById(R.id.tv_item_recomment).performClick();
        View home = Home.current(main.findViewById(R.id.viewpager));
        Home.tap(Home.waitText(home, "好心情"), "好心情");
        TextView collect = page(SongListDetailFragment.class).findViewById(R.id.iv_collect);
        // The label changes from "收藏" to "已收藏" after a successful collect and back after
        // uncollecting; each change is checked once its toast has appeared.
        assertEquals("收藏", collect.getText().toString());
        tapWhenReady(collect);
        Server.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", collect.getText().toString());
        tapWhenReady(collect);
        Server.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", collect.getText().toString());
    }
}
