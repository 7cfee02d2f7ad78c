package cn.zenrevik.base.log.sevicelevel;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.bean.OnlineLog;

/**
 * Sends the business logs ServiceLogUtils fills, once logging is set up (LogMgr.init).
 */
public class ServiceLogMgr {

    public static void addLog(OnlineLog log) {
        if (log != null && LogMgr.isLogEnabled()) {
            ServiceLevelLogger.send(log.describe());
        }
    }
}
