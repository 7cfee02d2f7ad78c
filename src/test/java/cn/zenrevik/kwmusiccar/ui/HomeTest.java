package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.mod.skin.SkinMgr;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: its five tabs, the top bar, the tab themes and the Recommend tab's state page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Server server = new Server();

    private static View tab(MainActivity main, int tabId, int index, String expected) {
        main.findViewById(tabId).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(index, pager.getCurrentItem());
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        Server.waitFor(() -> {
            Home.layout(main.getWindow().getDecorView());
            return expected == null || Home.texts(page).contains(expected);
        });
        return page;
    }

    private static List<String> tabTexts(MainActivity main, int tabId, int index, String expected) {
        return Home.texts(tab(main, tabId, index, expected));
    }

    @Test
    public void eachTabShowsItsFirstContent() {
        MainActivity main = Home.start();
        assertTrue(tabTexts(main, R.id.tv_item_recomment, 0, "驾车必听").contains("推荐歌单"));
        assertTrue(tabTexts(main, R.id.tv_item_radio, 1, "轻松电台").contains("有声电台"));
        View zhenxuan = tab(main, R.id.tv_item_zhenxuan, 2, null);
        assertTrue(zhenxuan.findViewById(R.id.ll_vinyl).isShown());
        assertTrue(zhenxuan.findViewById(R.id.ll_vip_songlist).isShown());
        assertFalse(zhenxuan.findViewById(R.id.ll_surround).isShown());
        assertTrue(tabTexts(main, R.id.tv_item_music_lib, 3, "热歌榜").contains("华语男"));
        assertTrue(tabTexts(main, R.id.tv_item_mine, 4, "最近播放").contains("登录"));
        float selected = main.getResources().getDimensionPixelSize(R.dimen.text_size_selected_title);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_item_mine)).getTextSize(), 0.1);
        assertTrue(((TextView) main.findViewById(R.id.tv_item_recomment)).getTextSize() < selected);
    }

    @Test
    public void zhenxuanTabTurnsTheTopBarDeepAndOthersFollowTheSkin() {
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
        SkinMgr.getInstance().switchDeepMode(true, true);
        assertEquals(deep, recommend.getCurrentTextColor());
        SkinMgr.getInstance().switchDeepMode(false, true);
    }

    @Test
    public void topBarIconsOpenSearchRelaxSoundEffectAndHome() {
        MainActivity main = Home.start();
        main.findViewById(R.id.iv_search).performClick();
        assertTrue(Home.page(main) instanceof SearchFragment);
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_top_relax).performClick();
        assertTrue(Home.page(main) instanceof RelaxFragment);
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_sound_efftct).performClick();
        assertTrue(Home.page(main) instanceof SoundEffectFragment);
        Home.nav(main).popBackStack();
        main.findViewById(R.id.iv_top_home).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void networkErrorOnRecommendShowsStatePageAndTapReloads() {
        Home.online(false);
        MainActivity main = Home.start();
        View state = main.findViewById(R.id.layout_state);
        Server.waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("网络错误", ((TextView) state.findViewById(R.id.tv_name)).getText().toString());

        Home.online(true);
        String url = HttpModule.getBaseUrl();
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        state.performClick();
        Server.waitFor(() -> "服务器错误".equals(((TextView) state.findViewById(R.id.tv_name)).getText().toString()));

        HttpModule.setBaseUrl(url);
        state.performClick();
        Server.waitFor(() -> Home.texts(main.findViewById(R.id.ll_recommend_list)).contains("驾车必听"));
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void requestsTheSplashForwardsOpenTheirPages() {
        Intent search = new Intent("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC").putExtra("keyword", "晨光");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        Fragment page = Home.page(main);
        assertTrue(page instanceof SearchFragment);
        assertEquals("晨光", BaseKuwoFragment.decodeParams(page.getArguments()));

        main.onNewIntent(new Intent("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC"));
        assertTrue(Home.page(main) instanceof VipSongListFragment);

        MainActivity.getInstance().openCarEffect();
        assertTrue(Home.page(main) instanceof SoundEffectFragment);
    }
}
