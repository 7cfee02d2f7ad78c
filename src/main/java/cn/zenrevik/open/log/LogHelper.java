package cn.zenrevik.open.log;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;

/**
 * Applies the stored log settings: whether logs are written at all, and which levels.
 */
public class LogHelper {

    public static void update() {
        boolean show = MultiProcessSp.getBoolean("section_kuwo_log", "key_show_log", true);
        KwLog.setLogger(show ? KwLog.getDefaultLogger() : null);
        int showType = MultiProcessSp.getInt("section_kuwo_log", "key_show_type", 31);
        if (showType != KwLog.getShowType()) {
            KwLog.setShowType(showType);
        }
    }
}
