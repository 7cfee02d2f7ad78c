package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.log.KwLog;

/**
 * Partner check of the package that hosts the player. No partner list ships with the app, so no
 * package is ever certified.
 */
public class PartnerUtils {
    private static final PartnerUtils instance = new PartnerUtils();

    public static PartnerUtils getInstance() {
        return instance;
    }

    public void check(String apk) {
        KwLog.logWarning("PartnerUtils", apk + " is not a certified partner");
    }
}
