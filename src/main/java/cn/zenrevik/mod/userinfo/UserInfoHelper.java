package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;

/**
 * Login and VIP state of the current user. The VIP flags are the ones VipMgrImpl stores after
 * each VIP info load; they only count while a user is logged on.
 */
public class UserInfoHelper {
    private static String appId;

    public static boolean isUserLogon() {
        return UserInfoMgr.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN;
    }

    public static boolean isVipUser() {
        return isUserLogon() && MultiProcessSp.getBoolean("vip", "key_is_vip", false);
    }

    public static boolean isCarVipUser() {
        return isUserLogon() && MultiProcessSp.getBoolean("vip", "key_is_car_vip", false);
    }

    /**
     * Never null: while nobody is logged on this is an empty account with uid 0.
     */
    public static UserInfo getUserInfo() {
        return UserInfoMgr.getInstance().getUserInfo();
    }

    public static void fetchVipInfo() {
        VipUserInfoMgr.getInstance().loadVipUserInfos();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void logout() {
        UserInfoMgr.getInstance().logout();
    }
}
