/*
 * Drives the sound-effect screen end to end under Robolectric. Most tests start MainActivity
 * through Home, play album "11" and wait until the player host reports the first track, so a
 * chosen effect has a live player to reach. They then open the effect screen from the toolbar
 * icon. carTab switches to the car-brand presets, and becomeCarVip supplies the car-VIP state by
 * signing in through the server's phone-code flow and marking the user paid. Results are read from
 * the views, from ConfMgr values, and from log lines that the player and engine write to
 * ShadowLog.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.Home;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.Ui;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayerHost;
import cn.zenrevik.unkeep.mod.audioeffect.CarEffectDbMgr;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The sound-effect screen: the car-brand presets, their car-VIP gate, and a chosen preset reaching the player. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    @After
    public void signOut() {
        // becomeCarVip leaves a signed-in user in UserInfoHelper, and this clears it so the next
        // test starts signed out.
        UserInfoHelper.logout();
    }

    /**
     * Selects tab index 1 and then searches the page's child fragments for the
     * CarSoundEffectFragment. Throws AssertionError if that tab was never attached.
     */
    private static CarSoundEffectFragment carTab(MainActivity main) {
        TabLayout tabs = Home.page(main).getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Runs the main-looper work queued by the tab selection, so the car fragment and its view
        // exist before the search.
        ShadowLooper.idleMainLooper();
        // Lays the views out so the rows have a size and can take the clicks that follow.
        Home.layout(main.getWindow().getDecorView());
        for (Fragment tab : Home.page(main).getChildFragmentManager().getFragments()) {
            if (tab instanceof CarSoundEffectFragment) {
                return (CarSoundEffectFragment) tab;
            }
        }
        throw new AssertionError("no car tab");
    }

    @Test
    public void carPresetNeedsCarVipThenIsStoredAndSentToThePlayer() {
        MainActivity main = Home.start();
        KwPlayController.getInstance().play(PlayerHost.album("11"), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        Ui.click(main.findViewById(R.id.iv_sound_efftct));
        View car = carTab(main).getView();
        // No car VIP yet, so this tap must stop at the dialog.
        Ui.click(Home.row(car, "Aurora"));
        assertEquals(main.getString(R.string.dialog_vip_open_listen_quality_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        // A null current effect proves the refused tap stored nothing.
        assertNull(ModMgr.getCarEffectMgr().getCurrentEffect());

        becomeCarVip();
        Ui.click(Home.row(car, "Aurora"));
        Server.waitFor(() -> car.findViewById(R.id.setted_pannel).getVisibility() == View.VISIBLE);
        assertEquals("Aurora 原厂", ((TextView) car.findViewById(R.id.setted_pannel).findViewById(R.id.brand_name)).getText().toString());
        assertEquals(7, ModMgr.getCarEffectMgr().getCurrentEffect().getId());
        // The expected text concatenates the stored parameters for id 7 through their string form,
        // so the player log must carry exactly what CarEffectDbMgr holds.
        Server.waitFor(() -> ShadowLog.getLogsForTag("cn.zenrevik.service.IjkPlayerPlayCtrl").stream()
                .anyMatch(log -> log.msg.contains("setCarEffect " + CarEffectDbMgr.getCarEffxParams(7))));
    }

    /**
     * The steps must run in this order. The code is requested before lastCodeFor can return it,
     * the uid exists only after the bridge call, setPaid must come before fetchVipInfo so the
     * refresh sees the paid state, and the wait returns only once isCarVipUser is true.
     */
    private void becomeCarVip() {
        String mobile = "13800006122";
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        new JsInterface().jsCallNative(new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile
                + "&code=" + server.server.lastCodeFor(mobile)).dataToString());
        server.server.setPaid(String.valueOf(UserInfoHelper.getUserInfo().getUid()), true);
        UserInfoHelper.fetchVipInfo();
        Server.waitFor(UserInfoHelper::isCarVipUser);
    }

    @Test
    public void setUpPanelOpensTheSlidersAndAMovedSliderReachesThePlayer() {
        MainActivity main = Home.start();
        KwPlayController.getInstance().play(PlayerHost.album("11"), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        becomeCarVip();
        Ui.click(main.findViewById(R.id.iv_sound_efftct));
        View car = carTab(main).getView();
        Ui.click(Home.row(car, "Aurora"));
        Server.waitFor(() -> car.findViewById(R.id.setted_pannel).getVisibility() == View.VISIBLE);
        Home.tap(car, main.getString(R.string.sound_effect_setting));
        assertTrue(Home.page(main) instanceof CarEffectSettingDetailFragment);
        SeekBar eq0 = Home.page(main).getView().findViewById(R.id.eq0);
        assertEquals(1200, eq0.getProgress());
        // Both events share the down time t, and the release comes 50 ms later. Touching at x =
        // 0.75 × width and y = 5 stays inside the bar.
        long t = SystemClock.uptimeMillis();
        eq0.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, eq0.getWidth() * 0.75f, 5, 0));
        eq0.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, eq0.getWidth() * 0.75f, 5, 0));
        // The gain is read back from CarEffectDbMgr, not from the SeekBar, so this proves the move
        // was stored.
        assertTrue(CarEffectDbMgr.getCarEffxParams(7).nEQBandsGain[0] > 0);
        Server.waitFor(() -> ShadowLog.getLogsForTag("cn.zenrevik.service.IjkPlayerPlayCtrl").stream()
                .anyMatch(log -> log.msg.contains("setCarEffect " + CarEffectDbMgr.getCarEffxParams(7))));
    }

    @Test
    public void snakeEffectIsChosenOnTheEffectScreenAndASecondTapClearsIt() {
        MainActivity main = Home.start();
        Ui.click(main.findViewById(R.id.iv_sound_efftct));
        View snake = Home.page(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.snake_sound_effect);
        Home.tap(snake, "超重低音");
        // A positive height shows the tapped label is laid out and visible.
        assertTrue(Home.withText(snake, "超重低音").getHeight() > 0);
        // A default of 0 here, and -1 in the later checks, means a missing key can never pass
        // either assertion by accident.
        assertEquals(2, ConfMgr.getIntValue("appconfig", "key_sound_effect", 0));
        assertEquals(2, ConfMgr.getIntValue("audioeffect", "effect_type", 0));
        Home.tap(snake, "超重低音");
        assertEquals(0, ConfMgr.getIntValue("appconfig", "key_sound_effect", -1));
        assertEquals(0, ConfMgr.getIntValue("audioeffect", "effect_type", -1));
    }

    /** The player service's last effect handed to the engine, and the engine took it (0). */
    private static boolean engineGot(String effect) {
        // reduce((a, b) -> b) keeps only the last "setSuperSound " line. For example, with effect
        // "0 0" a last line ending "setSuperSound 0 0: 0" gives true. With no such line the result
        // is false.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlayManager");
        return logs.stream().filter(log -> log.msg.contains("setSuperSound ")).reduce((a, b) -> b)
                .map(log -> log.msg.endsWith("setSuperSound " + effect + ": 0")).orElse(false);
    }

    @Test
    public void galaxyEffectTurnsTheCarEffectOffShowsInNowPlayingReachesTheEngineAndTheHeaderClosesIt() {
        MainActivity main = Home.start();
        KwPlayController.getInstance().play(PlayerHost.album("11"), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        becomeCarVip();
        Ui.click(main.findViewById(R.id.iv_sound_efftct));
        View car = carTab(main).getView();
        Ui.click(Home.row(car, "Aurora"));
        // Confirms the car effect is on before the galaxy effect is chosen, so the later deselect
        // can only come from that choice.
        Server.waitFor(() -> car.findViewById(R.id.switch_car_effect).isSelected());

        ((TabLayout) Home.page(main).getView().findViewById(R.id.tab_layout)).getTabAt(0).select();
        View galaxy = Home.page(main).getChildFragmentManager().getFragments().get(0).getView();
        Home.tap(galaxy, "全景环绕");
        assertEquals("全景环绕", ((TextView) galaxy.findViewById(R.id.galaxy_effect_name)).getText().toString());
        TextView tip = galaxy.findViewById(R.id.switcher_tip);
        assertEquals(main.getString(R.string.galaxy_sound_effect_close), tip.getText().toString());
        Server.waitFor(() -> engineGot("0 500"));
        Server.waitFor(() -> !car.findViewById(R.id.switch_car_effect).isSelected());
        assertNull(ModMgr.getCarEffectMgr().getCurrentEffect());

        // Leaves the effect screen so the mini play bar can open now playing.
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        Ui.click(main.findViewById(R.id.layout_small_playcontrol));
        assertEquals("全景环绕", ((TextView) Home.page(main).getView().findViewById(R.id.tv_effect)).getText().toString());

        // Reopens the effect screen from now playing, and the first child fragment is taken as the
        // galaxy page.
        Ui.click(Home.page(main).getView().findViewById(R.id.ll_effect));
        View reopened = Home.page(main).getChildFragmentManager().getFragments().get(0).getView();
        Ui.click(reopened.findViewById(R.id.switcher_tip));
        assertEquals(main.getString(R.string.galaxy_sound_effect_open),
                ((TextView) reopened.findViewById(R.id.switcher_tip)).getText().toString());
        // After switching off, the engine's last accepted effect must be "0 0".
        Server.waitFor(() -> engineGot("0 0"));
    }
}
