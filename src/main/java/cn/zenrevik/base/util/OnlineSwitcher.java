package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Features the server switches on or off (its shield data, saved by ShieldParamHandler).
 */
public class OnlineSwitcher {

    /** The splash ad ("CarKaipingAd"); on until the server has said otherwise. */
    public static boolean isAdEnabled() {
        return ConfMgr.getIntValue("ad", "CarKaipingAd", 1) != 0;
    }
}
