/*
 * Checks that a signed-in account's VIP list, as loaded into VipUserInfoMgr, shows no paid time
 * until the local server marks the account paid. After that, isCarVipUser turns true.
 */
package cn.zenrevik.unkeep.vip.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in user's VIP state comes from the server's VIP info (VipInfoGetTask). */
@RunWith(RobolectricTestRunner.class)
public class VipInfoTest {
    @Rule
    public Server server = new Server();

    @After
    public void signOut() {
        UserInfoHelper.logout();
    }

    /**
     * Clears the cached list first, so the wait below ends only when a fresh fetch has stored its
     * result, not on a list left over from earlier.
     */
    private List<VipUserInfo> load() {
        VipUserInfoMgr.getInstance().setVipUserInfos(null);
        UserInfoHelper.fetchVipInfo();
        Server.waitFor(() -> VipUserInfoMgr.getInstance().getVipUserInfos() != null);
        return VipUserInfoMgr.getInstance().getVipUserInfos();
    }

    @Test
    public void everyAccountIsUnpaidUntilTheTestMakesItPaid() {
        String mobile = "13800003333";
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        new JsInterface().jsCallNative(new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile
                + "&code=" + server.server.lastCodeFor(mobile)).dataToString());
        ShadowLooper.idleMainLooper();

        List<VipUserInfo> unpaid = load();
        // An unpaid account still gets four entries, each with an end date of 0.
        assertEquals(4, unpaid.size());
        for (VipUserInfo info : unpaid) {
            assertEquals(0, info.mEndDate);
        }
        assertFalse(UserInfoHelper.isCarVipUser());

        // The list loaded above predates the payment, so a new fetch is needed before the paid
        // state can show.
        server.server.setPaid(String.valueOf(UserInfoHelper.getUserInfo().getUid()), true);
        // The sign-in's own VIP fetch may land after load()'s: wait for the paid answer.
        UserInfoHelper.fetchVipInfo();
        Server.waitFor(UserInfoHelper::isCarVipUser);
    }
}
