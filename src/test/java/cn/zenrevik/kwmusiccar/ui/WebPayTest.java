/*
 * Tests the Mine tab's VIP centre, a server page in WebPayActivity. Each test signs in by calling
 * the server's code and login endpoints and handing the login JSON to the sign-in bridge. It then
 * opens the main window, taps the Mine tab and the matching menu row, and builds WebPayActivity
 * from the intent that tap started. openVipCentre attaches a VIP observer just before building
 * that activity, and @After detaches it and logs out, so neither the observer nor the signed-in
 * user carries into the next test.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.VipMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.web.KwJavaScriptInterfaceEx;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Mine "会员中心": the server's VIP page in WebPayActivity, its bridge, and the VIP state it fetches. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    @Rule
    public Server server = new Server();

    /**
     * Holds the latest VIP list the observer received. Tests reset it to null to wait for the next
     * load, possibly delivered off the test thread.
     */
    private final AtomicReference<List<VipUserInfo>> loaded = new AtomicReference<>();
    private final VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded(List<VipUserInfo> infos) {
            loaded.set(infos);
        }
    };

    /**
     * Detaching and logging out here keeps one test's observer and session out of the next; idling
     * runs what the logout posts.
     */
    @After
    public void signOut() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        UserInfoHelper.logout();
        ShadowLooper.idleMainLooper();
    }

    /** What the sign-in page does with the stand-in: a code for the number, then the user JSON to the bridge. */
    private String signIn(String mobile) throws Exception {
        get("/user/phoneCode?mobile=" + mobile);
        // The code can only be read after the code request above has reached the server.
        String answer = get("/user/login?mobile=" + mobile + "&code=" + server.server.lastCodeFor(mobile));
        new JsInterface().jsCallNative(answer);
        ShadowLooper.idleMainLooper();
        // The uid is returned so tests can match it against what the page's bridge reports.
        return new JSONObject(answer).getString("uid");
    }

    private WebPayActivity openVipCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_item_mine).performClick();
        ShadowLooper.idleMainLooper();
        // The page on top holds the tab fragments as its children; only the Mine fragment's menu
        // is searched.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                RecyclerView menu = tab.getView().findViewById(R.id.rv_content);
                // measure(0, 0) is an unspecified spec of size 0. Laying out at 4000 by 2000 turns
                // the menu's rows into children; only rows that fit are searched.
                menu.measure(0, 0);
                menu.layout(0, 0, 4000, 2000);
                for (int i = 0; i < menu.getChildCount(); i++) {
                    View row = menu.getChildAt(i);
                    // Every row whose title matches is clicked; contentEquals compares the
                    // CharSequence without converting it to a String.
                    if ("会员中心".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                        row.performClick();
                    }
                }
            }
        }
        // The menu row starts an activity instead of navigating inside the window, so its intent
        // is taken from the shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        // Attached before the activity is built, so a VIP load started during setup() is observed.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);
        return Robolectric.buildActivity(WebPayActivity.class, next).setup().get();
    }

    @Test
    public void vipCentreShowsServerPageHandsPageTheUserAndVipStaysUnpaid() throws Exception {
        String uid = signIn("13800005678");
        WebPayActivity pay = openVipCentre();
        WebView page = pay.findViewById(cn.zenrevik.out.R.id.webView);
        // The WebView must load the server's VIP centre path, and the title bar must show the
        // row's label.
        assertEquals(server.server.baseUrl() + "/vip/center", shadowOf(page).getLastLoadedUrl());
        assertEquals("会员中心", ((TextView) pay.findViewById(cn.zenrevik.out.R.id.tv_title_name)).getText().toString());

        // The bridge is fetched under the name the page uses. Its device info must carry the
        // signed-in uid and session id.
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(page).getJavascriptInterface("KuwoInterface");
        JSONObject dev = new JSONObject(bridge.get_dev_info());
        assertEquals(uid, dev.getString("uid"));
        assertEquals(UserInfoHelper.getUserInfo().getSessionId(), dev.getString("sid"));

        // Every VIP entry from the first load has end date 0, and both VIP checks stay false for
        // an unpaid user.
        Server.waitFor(() -> loaded.get() != null);
        for (VipUserInfo info : loaded.get()) {
            assertEquals(0, info.mEndDate);
        }
        assertFalse(UserInfoHelper.isVipUser());
        assertFalse(UserInfoHelper.isCarVipUser());
    }

    @Test
    public void payFinishedRefetchesVipWhichOnlyTheTestsOwnCallMakesPaid() throws Exception {
        String uid = signIn("13800005679");
        // The user is marked paid on the server before the page opens. The first load is awaited
        // and cleared so that the wait below sees only the reload triggered by pay_finish.
        server.server.setPaid(uid, true);
        WebPayActivity pay = openVipCentre();
        WebView page = pay.findViewById(cn.zenrevik.out.R.id.webView);
        Server.waitFor(() -> loaded.get() != null);
        loaded.set(null);

        ((KwJavaScriptInterfaceEx) shadowOf(page).getJavascriptInterface("KuwoInterface")).pay_finish();
        Server.waitFor(() -> loaded.get() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals("已完成支付,会员权益稍后生效", message.getText().toString());
        assertTrue(UserInfoHelper.isVipUser());
        assertTrue(UserInfoHelper.isCarVipUser());
    }

    @Test
    public void aLinkToAnotherSiteIsHandedToTheSystemAndNotLoadedBesideTheBridge() throws Exception {
        signIn("13800005680");
        WebPayActivity pay = openVipCentre();
        WebView page = pay.findViewById(cn.zenrevik.out.R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The server's own URL returns false, so the WebView loads it. Another host returns true
        // and is started as an ACTION_VIEW intent carrying that URL.
        assertFalse(client.shouldOverrideUrlLoading(page, server.server.baseUrl() + "/vip/question"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/pay"));
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://other.example/pay", opened.getDataString());
    }

    /**
     * Unlike Ui.get, this lets exceptions propagate, and the tests declare throws Exception.
     */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
