/*
 * Tests the Mine tab of MainActivity: sign-in through the login web page's JavaScript bridge and
 * sign-out, sign-in with a temporary pay account, refused codes, clearing caches and history, and
 * the about page. Each test calls openMine, which builds a fresh activity, switches to Mine and
 * lays out its menu so rows can be found by title. clickRow, rowState and row then work on the
 * attached rows. Where the login page's script would run, the test calls the test server's
 * endpoints itself through get and passes the answer to the bridge.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: sign in and out, clear cache, about, exit. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Phone number used for every sign-in; its last four digits give the expected user name
     * 用户1234.
     */
    private static final String MOBILE = "13800001234";

    @Rule
    public Server server = new Server();
    private MainActivity main;

    @Test
    public void signInThroughLoginPageBridgeShowsUserThenSignOutClears() throws Exception {
        RecyclerView menu = openMine();
        clickRow(menu, "登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = findWebView(dialog.getWindow().getDecorView());
        // The sign-in dialog holds a WebView pointed at the test server's mobile login page.
        assertEquals(server.server.baseUrl() + "/login/mobile", shadowOf(page).getLastLoadedUrl());

        // The page's script: ask for a code, log in with it, hand the answer to the bridge.
        assertTrue(get("/user/phoneCode?mobile=" + MOBILE).contains("验证码已发送"));
        // The server records the code it issued to the number, so the login uses that exact code.
        String answer = get("/user/login?mobile=" + MOBILE + "&code=" + server.server.lastCodeFor(MOBILE));
        ((JsInterface) shadowOf(page).getJavascriptInterface("KuwoInterface")).jsCallNative(answer);
        // Runs the work the bridge posts to the main thread before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(UserInfoHelper.isUserLogon());
        // The login row is retitled with the user's name and shows no subtitle.
        assertEquals("", rowState(menu, "用户1234"));

        clickRow(menu, "用户1234");
        // Confirming the sign-out dialog logs the user out, and the row goes back to 登录.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserInfoHelper.isUserLogon());
        assertEquals("", rowState(menu, "登录"));
    }

    @Test
    public void signInWithATemporaryPayAccountPromptsToBindWithADollarNickname() throws Exception {
        // A temporary pay uid and sid are stored first; with them, the sign-in ends in the bind
        // prompt checked below.
        ConfMgr.setIntValue("", "temporary_pay_uid", 900001, false);
        ConfMgr.setStringValue("", "temporary_pay_sid", "tempsid", false);
        RecyclerView menu = openMine();
        clickRow(menu, "登录");
        JsInterface bridge = (JsInterface) shadowOf(findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .getJavascriptInterface("KuwoInterface");
        get("/user/phoneCode?mobile=" + MOBILE);
        // The account's nickname is the user's own choice; this user picked "a$1".
        JSONObject answer = new JSONObject(get("/user/login?mobile=" + MOBILE + "&code=" + server.server.lastCodeFor(MOBILE)));
        // The server's answer is kept except for the nickname, which is replaced before it reaches
        // the bridge.
        bridge.jsCallNative(answer.put("nickname", "a$1").toString());
        ShadowLooper.idleMainLooper();

        assertTrue(UserInfoHelper.isUserLogon());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        // The nickname must appear literally; "$1" is what java.util.regex replacement would read
        // as a group reference, so this check catches the nickname being expanded.
        assertEquals("当前为临时账号a$1,是否绑定到手机号?", message.getText().toString());
        // Clears the temporary uid and signs out, so this test leaves no temporary account or
        // signed-in user behind.
        ConfMgr.setIntValue("", "temporary_pay_uid", 0, false);
        UserInfoHelper.logout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wrongOrEmptyCodeIsRefusedAndTheAppsOwnCodeApiStaysGated() throws Exception {
        // The app's own phone-code call throws a RuntimeException, and its exact message is
        // checked.
        RuntimeException gated = assertThrows(RuntimeException.class, () -> KwApi.sendPhoneCode(MOBILE, result -> { }));
        assertEquals("此版本必须设置vincode,请联系Acme技术确认设置逻辑", gated.getMessage());

        RecyclerView menu = openMine();
        clickRow(menu, "登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsInterface bridge = (JsInterface) shadowOf(findWebView(dialog.getWindow().getDecorView()))
                .getJavascriptInterface("KuwoInterface");
        get("/user/phoneCode?mobile=" + MOBILE);
        // One malformed code and one empty code; each must give the 验证码错误 toast, keep the dialog
        // open and leave the user signed out.
        for (String code : new String[]{"000000x", ""}) {
            bridge.jsCallNative(get("/user/login?mobile=" + MOBILE + "&code=" + code));
            ShadowLooper.idleMainLooper();
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertFalse(UserInfoHelper.isUserLogon());
        }
    }

    @Test
    public void clearCacheEmptiesCachesAndSearchHistory() throws Exception {
        // Seeds one entry in each of two cache categories, a file in the directory from
        // DirUtils.getDirectory(7) and a search history entry; all are expected gone after
        // clearing.
        CacheMgr.getInstance().cache("QUKU_CACHE", 3600, 1, "home", new byte[]{1});
        CacheMgr.getInstance().cache("LYRICS_CACHE", 3600, 1, "1001", new byte[]{1});
        File cached = new File(DirUtils.getDirectory(7), "track.tmp");
        // createNewFile returning true shows the file did not exist before, so its absence later
        // comes from the clearing.
        assertTrue(cached.createNewFile());
        SearchHistoryUtils.addHistory("晨光");
        RecyclerView menu = openMine();
        clickRow(menu, "清除缓存");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The clearing finishes asynchronously; the completion toast marks when the checks can
        // run.
        Server.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CacheMgr.getInstance().read("QUKU_CACHE", "home"));
        assertNull(CacheMgr.getInstance().read("LYRICS_CACHE", "1001"));
        assertFalse(cached.exists());
        assertTrue(SearchHistoryUtils.getHistory().isEmpty());
    }

    @Test
    public void aboutShowsVersionAndChannel() {
        RecyclerView menu = openMine();
        clickRow(menu, "关于我们");
        View page = currentPage().getView();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        // The about page shows the version and the channel, each with its label.
        assertEquals("当前版本：6.0.1.0", ((TextView) page.findViewById(R.id.version)).getText().toString());
        assertEquals("渠道号：示例渠道", ((TextView) page.findViewById(R.id.channel)).getText().toString());
    }

    private Fragment currentPage() {
        // The screen shown is the primary navigation fragment in the nav host's child fragment
        // manager.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private RecyclerView openMine() {
        // Each call builds a new activity and stores it in main, replacing any earlier one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_item_mine).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = null;
        // MineFragment sits three fragment levels down; if none is found, menu stays null and the
        // measure below throws.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment p : c.getChildFragmentManager().getFragments()) {
                    if (p instanceof MineFragment) {
                        menu = p.getView().findViewById(R.id.rv_content);
                    }
                }
            }
        }
        // RecyclerView attaches its rows only after layout. The 4000 by 2000 size leaves room for
        // every menu row, because row() searches attached children only.
        menu.measure(0, 0);
        menu.layout(0, 0, 4000, 2000);
        return menu;
    }

    private static View row(RecyclerView menu, String title) {
        // Only the rows currently attached as children are searched, matched by their tv_title
        // text.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        // A missing title fails the test, with the title in the message.
        throw new AssertionError("no row " + title);
    }

    private static void clickRow(RecyclerView menu, String title) {
        row(menu, title).performClick();
        // Runs posted main-thread work so the click's effects are visible to the caller.
        ShadowLooper.idleMainLooper();
    }

    private static String rowState(RecyclerView menu, String title) {
        // Lays the menu out again so that rows rebuilt after a state change are attached before
        // being read.
        menu.measure(0, 0);
        menu.layout(0, 0, 4000, 2000);
        TextView state = row(menu, title).findViewById(R.id.tv_subtitle);
        // A hidden subtitle reads as empty text.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }

    private static WebView findWebView(View view) {
        // Depth-first search of the view tree: the first WebView found is returned, or null if
        // there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String get(String path) throws Exception {
        // Reads the whole response body from the test server as UTF-8, and try-with-resources
        // closes the stream.
        try (InputStream in = new URL(server.server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
