package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.OffLineLogMgr;

/**
 * The work behind LogMgr: records go to the server through ServiceLevelLogger once init has run.
 */
class LogMgrImpl {
    private volatile boolean enabled = false;

    /**
     * Enables sending and sends the records saved offline (crashes) by earlier runs.
     */
    void init() {
        enabled = true;
        OffLineLogMgr.sendSavedLogs();
    }

    boolean isLogEnabled() {
        return enabled;
    }

    boolean logHttpResult(String httpCode, HttpResult result, Music src) {
        if (!enabled || result == null) {
            return false;
        }
        ServiceLevelLogger.sendLog(httpCode, "URL:" + result.url + "|CODE:" + result.code
                + "|RID:" + (src == null ? 0 : src.rid), result.isOk() ? 0 : 1);
        return true;
    }

    boolean logSearchEvent(String key, String src, int result) {
        if (!enabled) {
            return false;
        }
        ServiceLevelLogger.sendLog(key, src, result);
        return true;
    }
}
