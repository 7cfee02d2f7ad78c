/*
 * Fixed int ids under which MessageManager keeps its observer lists; each constant here is
 * distinct, running from 2 to 12 after OBSERVER_APP.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.BaseMessageID;

/**
 * Observer ids of the app modules. They share one id space with BaseMessageID, KwMessageID
 * (1001-1005) and VinylCollectImpl (1101).
 */
public class MessageID {
    /**
     * Borrowed from BaseMessageID, so attaching under either constant reaches the same
     * MessageManager list, because that map is keyed by the int alone.
     */
    public static final int OBSERVER_APP = BaseMessageID.OBSERVER_APP;
    public static final int OBSERVER_PLAYCONTROL = 2;
    public static final int OBSERVER_FM_PLAYCONTROL = 3;
    public static final int OBSERVER_LIST = 4;
    public static final int OBSERVER_DOWNLOAD = 5;
    public static final int OBSERVER_USERINFO = 6;
    public static final int OBSERVER_VIP = 7;
    public static final int OBSERVER_PLAYER = 8;
    public static final int OBSERVER_BIND_ACCOUNT = 9;
    public static final int OBSERVER_WEB_LOGIN = 10;
    public static final int OBSERVER_WEB_PAY = 11;
    public static final int OBSERVER_CACHE_DIR = 12;
}
