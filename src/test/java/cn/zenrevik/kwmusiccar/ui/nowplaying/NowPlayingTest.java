/*
 * Robolectric tests for the now-playing page, opened by tapping the home screen's mini play bar
 * while a PlayerHost album is playing. The PlayerHost rule records events such as "real:<title>",
 * "pause" and "seek:<ms>", and the tests wait on those events to know the player really acted.
 * drawn captures the lyric view's text by overriding Canvas.drawText. The tests cover lyrics after
 * a seek, next and previous track, the quality picker's VIP gate and replay, trial-track banner,
 * like toggling, progress drag, play mode, the queue and the artist link. The @Before hook clears
 * a static double-tap map and the @After hook signs out.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayerHost;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The now-playing page, opened from the mini play bar of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    /**
     * Server is the outer rule, so it is up before the player host starts and outlives it.
     */
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    /** The texts the view draws, as a canvas of its size receives them. */
    static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only text drawn with white paint is kept; the lyric assertions expect exactly
                // one such line after each seek.
                if (paint.getColor() == android.graphics.Color.WHITE) {
                    texts.add(text);
                }
            }
        };
        // Lays the view out to the same 800×400 size as the bitmap before drawing.
        view.layout(0, 0, 800, 400);
        view.draw(canvas);
        return texts;
    }

    @Test
    public void miniBarOpensSongWithLyricLineAndNextChangesBoth() {
        MainActivity main = Home.start();
        // Queues the first two tracks of album "11" and starts at index 0.
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        // Pausing through the mini bar before opening the page keeps the seeks below from racing
        // live playback.
        Ui.click(main.findViewById(R.id.layout_small_playcontrol).findViewById(R.id.iv_play_pause));
        Server.waitFor(() -> host.has("pause"));
        Ui.click(main.findViewById(R.id.layout_small_playcontrol));
        assertTrue(Home.page(main) instanceof NowPlayingFragment);
        View page = Home.page(main).getView();
        assertEquals("晨光", ((TextView) page.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("林语", ((TextView) page.findViewById(R.id.tv_artist_name)).getText().toString());
        // Seeking to 6000 ms must leave one white lyric line drawn.
        ModMgr.getPlayControl().seek(6000);
        Server.waitFor(() -> drawn(page.findViewById(R.id.lyric_view)).equals(List.of("风从窗外吹进来")));

        // Advances the main looper clock by a second between taps on the page; the same pattern
        // recurs before later taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.click(page.findViewById(R.id.iv_next));
        Server.waitFor(() -> host.has("real:路口"));
        assertEquals("路口", ((TextView) page.findViewById(R.id.tv_song_name)).getText().toString());
        Ui.click(page.findViewById(R.id.iv_play_pause));
        ModMgr.getPlayControl().seek(7000);
        Server.waitFor(() -> drawn(page.findViewById(R.id.lyric_view)).equals(List.of("红灯变成绿灯")));
    }

    /**
     * Plays the whole album from index, waits for any "real:" event, pauses through the mini bar,
     * then opens the now-playing page and returns its view.
     */
    private View openPaused(MainActivity main, int index) {
        KwPlayController.getInstance().play(PlayerHost.album("11"), index);
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.startsWith("real:")));
        Ui.click(main.findViewById(R.id.layout_small_playcontrol).findViewById(R.id.iv_play_pause));
        Server.waitFor(() -> host.has("pause"));
        Ui.click(main.findViewById(R.id.layout_small_playcontrol));
        return Home.page(main).getView();
    }

    @Test
    public void qualityAboveHighAsksUnpaidUserForVipAndPaidChoiceReplays() {
        MainActivity main = Home.start();
        View page = openPaused(main, 0);
        assertEquals("高品", ((TextView) page.findViewById(R.id.tv_quality)).getText().toString());
        Ui.click(page.findViewById(R.id.ll_quality));
        // The quality choices appear in a popup window, found through the application's latest
        // popup.
        RecyclerView qualities = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_content);
        assertEquals(List.of("高品", "超品"), Ui.rows(qualities));
        Ui.click(Ui.row(qualities, "超品"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals(main.getString(R.string.dialog_vip_open_listen_quality_tips), message.getText().toString());
        // An unpaid pick of the higher quality opens the VIP dialog and leaves the play-quality
        // setting at 1.
        assertEquals(1, ModMgr.getSettingMgr().getDownloadWhenPlayQuality());

        String mobile = "13800006120";
        // Signs in through the app's HttpSession: a code request, then the login response passed
        // to the JS bridge.
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        new JsInterface().jsCallNative(new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile
                + "&code=" + server.server.lastCodeFor(mobile)).dataToString());
        server.server.setPaid(String.valueOf(UserInfoHelper.getUserInfo().getUid()), true);
        UserInfoHelper.fetchVipInfo();
        Server.waitFor(UserInfoHelper::isVipUser);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing events makes the next "real:" check match only the replay caused by the quality
        // change.
        host.events.clear();
        Ui.click(page.findViewById(R.id.ll_quality));
        qualities = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_content);
        Ui.click(Ui.row(qualities, "超品"));
        // Once paid, the same pick sets the setting to 2 and replays the current track.
        assertEquals(2, ModMgr.getSettingMgr().getDownloadWhenPlayQuality());
        Server.waitFor(() -> host.has("real:晨光"));
        assertEquals("超品", ((TextView) page.findViewById(R.id.tv_quality)).getText().toString());
    }

    @Test
    public void trialTrackShowsBannerThatAsksForVipAndLikeTogglesFavorites() {
        MainActivity main = Home.start();
        // Index 2 is the trial track, so the trial banner is visible and its button opens the VIP
        // dialog.
        View page = openPaused(main, 2);
        assertEquals("早安", ((TextView) page.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.try_listening_layout).getVisibility());
        Ui.click(page.findViewById(R.id.iv_try_listening));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals(main.getString(R.string.dialog_vip_open_listen_quality_tips), message.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Previous from index 2 plays index 1; liking it adds it as the first favorite, and a
        // second tap empties the list again.
        Ui.click(page.findViewById(R.id.iv_pre));
        Server.waitFor(() -> host.has("real:路口"));
        TextView like = page.findViewById(R.id.iv_like);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.click(like);
        Server.waitFor(() -> main.getString(R.string.collected).equals(like.getText().toString()));
        assertEquals("路口", ModMgr.getListMgr().getList(ListType.LIST_NAME_MY_FAVORITE).get(0).name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.click(like);
        Server.waitFor(() -> main.getString(R.string.lyric_like).equals(like.getText().toString()));
        assertEquals(0, ModMgr.getListMgr().getList(ListType.LIST_NAME_MY_FAVORITE).size());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTimesCyclesModeListsQueueAndOpensArtist() {
        MainActivity main = Home.start();
        View page = openPaused(main, 0);
        // Duration shown for the first track.
        assertEquals("03:34", text(page, R.id.play_during_txt));
        KwRangeSeekBar bar = page.findViewById(R.id.seekbar_play_progress);
        // Drives the bar through its own listener as a touch drag would. Progress 30 shows as
        // 00:06, and the seek event is matched only by its leading "seek:64".
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30);
        drag.onStopTrackingTouch(bar);
        assertEquals("00:06", text(page, R.id.play_progress_txt));
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.startsWith("seek:64")));

        // Starting from order mode, one tap on the mode button must give circle mode and its
        // label.
        ModMgr.getPlayControl().setPlayMode(IPlayControl.MODE_ORDER);
        Ui.click(page.findViewById(R.id.iv_mode));
        assertEquals(IPlayControl.MODE_CIRCLE, ModMgr.getPlayControl().getPlayMode());
        assertEquals(main.getString(R.string.mode_all_circle), text(page, R.id.iv_mode));

        // Opening the queue lists all three album tracks; tapping one plays it.
        Ui.click(page.findViewById(R.id.playlist_swither));
        RecyclerView queue = page.findViewById(R.id.rv_playlist);
        assertEquals(List.of("晨光", "路口", "早安"), Ui.rows(queue));
        Ui.click(Ui.row(queue, "路口"));
        Server.waitFor(() -> host.has("real:路口"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The artist area navigates to the artist's music page.
        Ui.click(page.findViewById(R.id.ll_artist));
        assertTrue(Home.page(main) instanceof ArtistMusicFragment);
    }

    /** The page's double-tap guard is static: forget the taps an earlier test made on its own clock. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // Reflection reaches the private static map and clears it before each test.
        Field lastTimes = MultiOperationUtil.class.getDeclaredField("lastTimes");
        lastTimes.setAccessible(true);
        ((Map<?, ?>) lastTimes.get(null)).clear();
    }

    @After
    public void signOut() {
        // Sign-in state is static, so it is cleared after every test.
        UserInfoHelper.logout();
    }
}
