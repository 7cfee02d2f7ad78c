package cn.zenrevik.unkeep.mod.userinfo.vip;

/**
 * Holds the one VIP manager of the process. It is created and initialised on first use, after
 * which it follows logins, network changes and its timer by itself.
 */
public class VipUserInfoMgr {
    private static IVipMgr instance;

    public static synchronized IVipMgr getInstance() {
        if (instance == null) {
            instance = new VipMgrImpl();
            instance.init();
        }
        return instance;
    }
}
