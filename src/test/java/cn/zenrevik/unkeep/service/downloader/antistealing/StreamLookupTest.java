/*
 * Checks the player's stream-URL lookup against the local server run by the Server rule. lookUp
 * drives MusicAntiStealing for one rid and waits for its callback, and served downloads the
 * returned URL. The test takes one account from signed out to signed in to paid, so its steps must
 * stay in this order.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The stream lookup the player makes (MusicAntiStealing): free songs open, VIP songs only for a paid session. */
@RunWith(RobolectricTestRunner.class)
public class StreamLookupTest {
    @Rule
    public Server server = new Server();

    @After
    public void signOut() {
        UserInfoHelper.logout();
    }

    /**
     * Returns the callback's arguments as {success, message, result}: index 0 is read as the
     * success flag, index 1 as the message, and index 2 is cast to AntiStealingResult.
     */
    private Object[] lookUp(long rid) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        IAntiStealing.RequestParam param = new IAntiStealing.RequestParam();
        param.music = new Music();
        param.music.rid = rid;
        new MusicAntiStealing((lookup, success, message, result) -> answer.set(new Object[]{success, message, result}), null)
                .request(param);
        Server.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private static boolean served(Object[] answer) {
        // A lookup counts as served only when its URL, fetched over a new session, answers OK with
        // a non-empty body.
        HttpResult media = new HttpSession().get(((AntiStealingResult) answer[2]).url);
        return media.isOk() && media.data.length > 0;
    }

    @Test
    public void freeSongsStreamAndVipSongsOnlyForAPaidSession() {
        assertTrue(served(lookUp(1001)));
        assertFalse((Boolean) lookUp(1003)[0]);

        // The phone-code request must come first, so that lastCodeFor has a code to return. The
        // login reply body is then passed to jsCallNative to sign the user in.
        String mobile = "13800004444";
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        new JsInterface().jsCallNative(new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile
                + "&code=" + server.server.lastCodeFor(mobile)).dataToString());
        // Runs the work the sign-in posted to the main looper, so the next lookup sees the
        // signed-in user.
        ShadowLooper.idleMainLooper();
        Object[] unpaid = lookUp(1003);
        assertFalse((Boolean) unpaid[0]);
        assertEquals("解析失败", unpaid[1]);

        server.server.setPaid(String.valueOf(UserInfoHelper.getUserInfo().getUid()), true);
        assertTrue(served(lookUp(1003)));
        assertFalse((Boolean) lookUp(1004)[0]);
    }
}
