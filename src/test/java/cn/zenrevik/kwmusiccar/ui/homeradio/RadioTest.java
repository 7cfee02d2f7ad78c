/*
 * Robolectric tests of the Radio tab, each built on a new MainActivity with the local server and
 * the PlayerHost chained. The hub shows a music-radio section, an audio-radio section and a list
 * of four FM entries; section titles open their full pages, and rows play or navigate. Lists are
 * measured and laid out at a fixed size so that row indexes map to visible child views, and waits
 * poll the server-backed adapters or the player host's recorded events. One test checks that music
 * radio fetches more songs near the end of the current list, and the FM tests check the error
 * state, a toast, the sign-in dialog and a deep link.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.MobieLoginDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerHost;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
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

/** The Radio tab: its sections, music radio, audio radio, FM stations and FM now playing. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * The server starts first and the player host runs inside it, so playback can fetch from the
     * server.
     */
    private final Server server = new Server();
    private final PlayerHost player = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(player);

    /**
     * The controller is kept so the After hook can tear the activity down, including the
     * relaunched activity in the deep-link test.
     */
    private ActivityController<MainActivity> window;
    private MainActivity main;

    @After
    public void closeWindow() {
        // Pausing, stopping and destroying the activity after each test keeps an old activity from
        // running into the next test.
        window.pause().stop().destroy();
    }

    private void openRadioTab() {
        window = Robolectric.buildActivity(MainActivity.class).setup();
        main = window.get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_item_radio).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the navigation host's primary child fragment, which is the page on screen.
     */
    private Fragment page() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1920x720 specs make the RecyclerView create its rows. Child indexes equal adapter
        // positions only while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 720);
        return list;
    }

    private static View row(RecyclerView list, int row) {
        return laidOut(list).getChildAt(row);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Each section container holds its own RecyclerView with the same id, so the search starts
     * from the container.
     */
    private RecyclerView section(int containerId) {
        return laidOut(((ViewGroup) main.findViewById(containerId)).findViewById(R.id.recyclerview));
    }

    /**
     * The section's title area navigates to the section's full page; the looper is idled so the
     * navigation has finished before the page is read.
     */
    private Fragment openFromTitle(int containerId) {
        ((ViewGroup) main.findViewById(containerId)).findViewById(R.id.fl_title).performClick();
        ShadowLooper.idleMainLooper();
        return page();
    }

    @Test
    public void hubShowsItsSectionsPlaysAnAudioRadioAndCollectedFmAsksForSignIn() {
        openRadioTab();
        RecyclerView music = section(R.id.tab_container1);
        RecyclerView audio = section(R.id.tab_container2);
        RecyclerView fm = laidOut(main.findViewById(R.id.rv_home_fm));
        // Waits for both sections' data to load, with 2 music stations and 4 audio items.
        Server.waitFor(() -> music.getAdapter().getItemCount() == 2 && audio.getAdapter().getItemCount() == 4);
        assertEquals("轻松电台", name(music, 0));
        assertEquals("华语电台", name(music, 1));
        assertEquals("晨光", name(audio, 0));
        assertEquals("星河", name(audio, 2));
        // Tapping an audio radio row starts playback directly; the player host records real:星河.
        row(audio, 2).performClick();
        Server.waitFor(() -> player.has("real:星河"));
        assertEquals(Arrays.asList("收藏电台", "国家电台", "分类电台", "本地电台"),
                Arrays.asList(name(fm, 0), name(fm, 1), name(fm, 2), name(fm, 3)));

        // Entry 0, the collected FM stations, needs sign-in, so it opens the login dialog and the
        // page does not change.
        row(fm, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobieLoginDialog);
        assertTrue(page() instanceof MainFragment);
    }

    @Test
    public void musicRadioPageListsStationsPlaysOneAndTogglesIt() {
        openRadioTab();
        Fragment page = openFromTitle(R.id.tab_container1);
        assertTrue(page instanceof RadioMusicFragment);
        RecyclerView stations = laidOut(page.getView().findViewById(R.id.rv_content));
        Server.waitFor(() -> stations.getAdapter().getItemCount() == 2);
        assertEquals("华语电台", name(stations, 1));

        // The first tap plays the station's first song as a LIST_RADIO list; tapping the same row
        // again pauses it.
        row(stations, 0).performClick();
        Server.waitFor(() -> player.has("real:Seagull"));
        assertEquals(ListType.LIST_RADIO, ModMgr.getPlayControl().getNowPlayingList().getType());
        row(stations, 0).performClick();
        Server.waitFor(() -> player.has("pause"));
        assertEquals(PlayProxy.Status.PAUSE, ModMgr.getPlayControl().getStatus());
    }

    @Test
    public void musicRadioFetchesTheStationsNextSongsWhenItsListNearsTheEnd() {
        openRadioTab();
        RecyclerView stations = laidOut(openFromTitle(R.id.tab_container1).getView().findViewById(R.id.rv_content));
        Server.waitFor(() -> stations.getAdapter().getItemCount() == 2);
        row(stations, 0).performClick();
        Server.waitFor(() -> player.has("real:Seagull"));
        IPlayControl control = ModMgr.getPlayControl();
        MusicList list = control.getNowPlayingList();
        // The station's first batch holds four songs.
        assertEquals(4, list.size());

        for (String next : Arrays.asList("Harbor Lights", "Last Stop", "星河")) {
            // Moving the main looper clock past one track's length ends the current song, so the
            // next one plays.
            ShadowLooper.idleMainLooper(PlayerHost.DURATION_MS + 1000, TimeUnit.MILLISECONDS);
            Server.waitFor(() -> player.has("real:" + next));
        }
        // While the fourth song plays, the list grows from 4 to 8 songs, showing the next batch
        // was fetched.
        Server.waitFor(() -> list.size() == 8);
        // The old events are cleared so real:Seagull can only match the play that comes next.
        player.events.clear();
        ShadowLooper.idleMainLooper(PlayerHost.DURATION_MS + 1000, TimeUnit.MILLISECONDS);
        Server.waitFor(() -> player.has("real:Seagull"));
        // The fifth song, at index 4, is the new batch's Seagull. It plays from the same list
        // object, so the batch was appended rather than the list being replaced.
        assertEquals(4, control.getNowPlayMusicIndex());
        assertSame(list, control.getNowPlayingList());
    }

    @Test
    public void audioRadioPageListsAlbumsPlaysOneAndOpensItsPage() {
        openRadioTab();
        Fragment page = openFromTitle(R.id.tab_container2);
        assertTrue(page instanceof RadioAudioFragment);
        RecyclerView albums = laidOut(page.getView().findViewById(R.id.rv_content));
        // The audio radio page lists five albums.
        Server.waitFor(() -> albums.getAdapter().getItemCount() == 5);
        assertEquals("Harbor Lights", name(albums, 1));

        // The row's play icon plays the album in place, while tapping the row itself opens the
        // album page.
        row(albums, 1).findViewById(R.id.iv_play).performClick();
        Server.waitFor(() -> player.has("real:Harbor Lights"));
        row(albums, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page() instanceof AlbumMusicFragment);
    }

    @Test
    public void fmScreensShowTheVinGateRefusalInTheirOwnErrorState() {
        openRadioTab();
        List<Class<?>> screens = new ArrayList<>();
        // Entries 1 to 3 each open an FM screen whose request fails, leaving the error state and a
        // toast. Back returns to the hub before the next entry is tapped.
        for (int entry = 1; entry <= 3; entry++) {
            row(laidOut(main.findViewById(R.id.rv_home_fm)), entry).performClick();
            ShadowLooper.idleMainLooper();
            screens.add(page().getClass());
            View state = page().getView().findViewById(R.id.layout_state);
            assertEquals(View.VISIBLE, state.getVisibility());
            assertEquals("服务器错误", ((TextView) state.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("此版本必须设置vincode,请联系Acme技术确认设置逻辑", ShadowToast.getTextOfLatestToast());
            main.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(RadioFmListFragment.class, RadioFmCategoryFragment.class, RadioFmLocationFragment.class), screens);
    }

    @Test
    public void fmNowPlayingOpensByItsDeepLinkAndTipsThatNoStationPlays() {
        openRadioTab();
        // With no FM station playing, the in-app open shows a toast and stays on MainFragment.
        NowPlayingFmFragment.openNowPlayingFm(main.findViewById(R.id.viewpager));
        ShadowLooper.idleMainLooper();
        assertEquals("请选择FM电台播放", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof MainFragment);

        // The first activity is destroyed before the deep-link relaunch; the After hook then
        // destroys the new one.
        window.pause().stop().destroy();
        window = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg"))).setup();
        main = window.get();
        ShadowLooper.idleMainLooper();
        assertTrue(page() instanceof NowPlayingFmFragment);
        // With no station playing, the program button only shows a toast, while the collect button
        // asks for sign-in.
        page().getView().findViewById(R.id.iv_fm_program).performClick();
        assertEquals("当前没有播放的电台", ShadowToast.getTextOfLatestToast());
        page().getView().findViewById(R.id.iv_collect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobieLoginDialog);
    }
}
