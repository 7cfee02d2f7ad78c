package cn.zenrevik.base.messagemgr;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * The base layer's name for the one bus: getInstance() and Caller are MessageManager's.
 */
public class KwMessageManager extends MessageManager {
    private KwMessageManager() {
    }
}
