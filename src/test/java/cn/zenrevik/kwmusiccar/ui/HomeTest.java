/*
 * Checks the home screen under Robolectric, with a fresh Server rule for each test and the main
 * activity started through Home.start. Each test drives the screen by clicking tab or top-bar
 * views by id, then checks the ViewPager index, the texts shown, the colors SkinMgr resolves, the
 * navigation destination or the music now playing. The tab helper ties each tab click to its pager
 * index before reading the page. Tests that change shared settings (skin mode, base URL, network
 * state) set them back before they end.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: its five tabs, the top bar, the tab themes, the Recommend tab's state page and the music library's play cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Server server = new Server();

    /**
     * Clicks the tab, checks that the pager moved to the given index, then returns what
     * Home.waitText gives for the pager's current page and the expected texts; the Zhenxuan tab
     * passes no texts and checks its own views instead.
     */
    private static View tab(MainActivity main, int tabId, int index, String... expected) {
        main.findViewById(tabId).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(index, pager.getCurrentItem());
        return Home.waitText(Home.current(pager), expected);
    }

    @Test
    public void eachTabShowsItsFirstContent() {
        MainActivity main = Home.start();
        // Tab order in the pager is recommend 0, radio 1, zhenxuan 2, music library 3, mine 4.
        tab(main, R.id.tv_item_recomment, 0, "推荐歌单", "驾车必听");
        tab(main, R.id.tv_item_radio, 1, "有声电台", "轻松电台");
        View zhenxuan = tab(main, R.id.tv_item_zhenxuan, 2);
        assertTrue(zhenxuan.findViewById(R.id.ll_vinyl).isShown());
        assertTrue(zhenxuan.findViewById(R.id.ll_vip_songlist).isShown());
        // On this tab the surround section stays hidden while the vinyl and VIP song-list sections
        // show.
        assertFalse(zhenxuan.findViewById(R.id.ll_surround).isShown());
        tab(main, R.id.tv_item_music_lib, 3, "热歌榜", "华语男");
        tab(main, R.id.tv_item_mine, 4, "最近播放", "登录");
        // Mine was clicked last, so it alone should use the selected title size; the 0.1 delta
        // covers float comparison, and recommend must be smaller.
        float selected = main.getResources().getDimensionPixelSize(R.dimen.text_size_selected_title);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_item_mine)).getTextSize(), 0.1);
        assertTrue(((TextView) main.findViewById(R.id.tv_item_recomment)).getTextSize() < selected);
    }

    @Test
    public void zhenxuanTabTurnsTheTopBarDeepAndOthersFollowTheSkin() {
        // Light mode is forced before the activity starts, so the first color read is the light
        // one.
        SkinMgr.getInstance().switchDeepMode(false, true);
        MainActivity main = Home.start();
        TextView recommend = main.findViewById(R.id.tv_item_recomment);
        int light = SkinMgr.getInstance().getColor(R.color.kw_common_cl_black_alpha_80);
        int deep = SkinMgr.getInstance().getColor(R.color.icon_top_color_deep);
        assertEquals(light, recommend.getCurrentTextColor());
        main.findViewById(R.id.tv_item_zhenxuan).performClick();
        assertEquals(deep, recommend.getCurrentTextColor());
        main.findViewById(R.id.tv_item_music_lib).performClick();
        assertEquals(light, recommend.getCurrentTextColor());
        // With a non-zhenxuan tab selected, the top bar follows the skin, so deep mode turns it
        // deep as well.
        SkinMgr.getInstance().switchDeepMode(true, true);
        assertEquals(deep, recommend.getCurrentTextColor());
        // Puts the skin back in light mode, the state this test began in.
        SkinMgr.getInstance().switchDeepMode(false, true);
    }

    @Test
    public void topBarIconsOpenSearchRelaxSoundEffectAndHome() {
        MainActivity main = Home.start();
        main.findViewById(R.id.iv_search).performClick();
        assertTrue(Home.page(main) instanceof SearchFragment);
        // Popping back to the home screen before each icon lets Home.page report the fragment the
        // next icon opens.
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_top_relax).performClick();
        assertTrue(Home.page(main) instanceof RelaxFragment);
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_sound_efftct).performClick();
        assertTrue(Home.page(main) instanceof SoundEffectFragment);
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_top_home).performClick();
        // The home icon starts an activity with the HOME category instead of navigating inside the
        // app.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void networkErrorOnRecommendShowsStatePageAndTapReloads() {
        // Offline at start, the Recommend tab shows its state page with the network-error text.
        Home.online(false);
        MainActivity main = Home.start();
        View state = main.findViewById(R.id.layout_state);
        Server.waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("网络错误", ((TextView) state.findViewById(R.id.tv_name)).getText().toString());

        Home.online(true);
        // The real base URL is kept so it can be restored once the server-error case is seen.
        String url = HttpModule.getBaseUrl();
        // Online but pointed at an address the request can't reach, a tap on the state page
        // reloads and shows the server-error text.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        state.performClick();
        Server.waitFor(() -> "服务器错误".equals(((TextView) state.findViewById(R.id.tv_name)).getText().toString()));

        HttpModule.setBaseUrl(url);
        state.performClick();
        // With the URL restored, a tap reloads the list and the state page becomes GONE.
        Server.waitFor(() -> Home.texts(main.findViewById(R.id.ll_recommend_list)).contains("驾车必听"));
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void musicLibraryCardsPlayAChartAndASongSheet() {
        MainActivity main = Home.start();
        View lib = tab(main, R.id.tv_item_music_lib, 3, "新歌榜", "放松");
        Home.row(lib, "新歌榜").findViewById(R.id.iv_play).performClick();
        assertPlays("Night Rails");
        Home.row(lib, "放松").findViewById(R.id.iv_play).performClick();
        assertPlays("Seagull");
    }

    private static void assertPlays(String name) {
        // Now-playing can be null until playback starts, so it is checked before its name is read.
        Server.waitFor(() -> ModMgr.getPlayControl().getNowPlayingMusic() != null
                && name.equals(ModMgr.getPlayControl().getNowPlayingMusic().name));
    }
}
