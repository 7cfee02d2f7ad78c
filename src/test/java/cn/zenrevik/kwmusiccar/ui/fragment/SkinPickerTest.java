/*
 * Robolectric tests of the skin picker, reached by opening Mine from the bottom bar and tapping
 * its 皮肤 row. Each call to openSkinPicker builds a new MainActivity and returns the picker page's
 * view. The deep choice must recolour the picker and the main page, and re-running SkinMgr.init
 * must read it back as the stored mode. The auto choice must follow the local hour when an
 * ACTION_TIME_TICK broadcast arrives. The time-zone helper changes the JVM default zone, so the
 * auto test restores the default in a finally block.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.skin.SkinMgr;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Mine "皮肤": auto, deep or shallow; the choice recolours the pages and is kept. */
@RunWith(RobolectricTestRunner.class)
public class SkinPickerTest {
    private MainActivity main;

    /**
     * Returns the navigation host's primary child fragment, which is the page on screen.
     */
    private Fragment currentPage() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Assumes the background is a plain ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private View openSkinPicker() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_item_mine).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = findMenu(currentPage());
        // measure(0, 0) passes an unspecified spec, and the large layout box gives the
        // RecyclerView room to create its rows, so getChildCount is not zero.
        menu.measure(0, 0);
        menu.layout(0, 0, 4000, 2000);
        // Clicks every row titled 皮肤 among the laid-out rows, then idles so the navigation runs.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if ("皮肤".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                row.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        return currentPage().getView();
    }

    /**
     * Looks among the page's child fragments for the Mine tab and returns its menu list. It fails
     * if the tab has not been created.
     */
    private static RecyclerView findMenu(Fragment main) {
        for (Fragment tab : main.getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                return tab.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void deepRecoloursPickerAndHomeAndSurvivesRestart() {
        View picker = openSkinPicker();
        assertEquals("换肤", ((TextView) picker.findViewById(R.id.text_title)).getText().toString());
        picker.findViewById(R.id.rl_deep_switch).performClick();
        ShadowLooper.idleMainLooper();
        int deep = main.getResources().getColor(R.color.deep_background);
        // The picker's own background changes to the deep colour as soon as deep is picked.
        assertEquals(deep, background(picker.findViewById(R.id.rl_skin_picker)));
        assertTrue(picker.findViewById(R.id.iv_deep_check).isSelected());

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(deep, background(currentPage().getView()));
        // The small play bar is found beside the menu in the Mine tab. It is selected under the
        // deep skin, while play/pause is not selected because nothing is playing.
        View bar = ((View) findMenu(currentPage()).getParent()).findViewById(R.id.layout_small_playcontrol);
        assertTrue(bar.isSelected());
        assertFalse(bar.findViewById(R.id.iv_play_pause).isSelected());

        // Running init again reads the saved choice the way a restart would, so deep must come
        // back from storage.
        SkinMgr.getInstance().init(KwApp.getApp());
        assertTrue(SkinMgr.getInstance().isDeepMode());
        assertEquals(SkinMgr.DEEP_SKIN_TYPE, SkinMgr.CURRENT_SKIN_MODE_TYPE);

        View shallowPicker = openSkinPicker();
        // Picking shallow in a new activity checks the reverse switch and leaves shallow stored.
        shallowPicker.findViewById(R.id.tv_shallow).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SkinMgr.getInstance().isDeepMode());
    }

    @Test
    public void autoFollowsTheClockOnEachMinuteTick() {
        TimeZone saved = TimeZone.getDefault();
        try {
            View picker = openSkinPicker();
            setLocalHour(12);
            // Choosing shallow first, at local noon, means switching to auto must itself keep the
            // shallow look.
            picker.findViewById(R.id.rl_shallow_switch).performClick();
            picker.findViewById(R.id.rl_auto_switch).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(SkinMgr.AUTO_SWITCH_SKIN_TYPE, SkinMgr.CURRENT_SKIN_MODE_TYPE);
            assertFalse(SkinMgr.getInstance().isDeepMode());

            setLocalHour(22);
            // The minute-tick broadcast makes the auto mode check the clock again; at 22:00 local
            // time it turns deep.
            KwApp.getApp().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            ShadowLooper.idleMainLooper();
            assertTrue(SkinMgr.getInstance().isDeepMode());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** Picks a time zone in which the local hour is now the given one. */
    private static void setLocalHour(int hour) {
        // Works out an offset from UTC in the range -12 to 11 so the local hour equals the
        // requested one. For example, hour 22 at 03 UTC gives floorMod(22 - 3 + 12, 24) - 12 = 7 -
        // 12 = -5, so the zone is GMT-05:00 and the local hour is 3 - 5 = -2, which is 22. The
        // %+03d format always writes the sign and two digits, as in GMT-05:00 or GMT+00:00.
        // Minutes are left unchanged.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
