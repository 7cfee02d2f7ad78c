/*
 * Sends app lifecycle events to the service log. Start and new-install are each guarded by a
 * static flag, so calls after the first are skipped. Stop reports how long has passed since the
 * recorded start.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

public class KwLogMgr {
    private static final String TAG = "KwLogMgr";
    private static boolean sendAppStart;
    private static long startTime;
    private static boolean sendNewInstall;

    public static void sendAppStart() {
        LogMgr.logError(TAG, "sendAppStart:" + sendAppStart);
        if (sendAppStart) return;
        sendAppStart = true;
        startTime = System.currentTimeMillis();
        ServiceLogUtils.logAppStatus(AppLog.LogType.Start);
    }

    public static void sendAppStop() {
        long curTime = System.currentTimeMillis();
        // Logs only if a start was recorded (startTime stays 0 otherwise) and the clock has not
        // moved back. For example, a start at 1000 ms and a stop at 61000 ms reports 60000 ms.
        // startTime is never cleared, so a later stop measures from the same start.
        if (startTime > 0 && startTime <= curTime) {
            long playTime = curTime - startTime;
            ServiceLogUtils.logAppEvent(AppLog.LogType.Exit, curTime, playTime);
        }
    }

    public static void sendNewInstall() {
        LogMgr.logError(TAG, "sendNewInstall:" + sendNewInstall);
        if (sendNewInstall) return;
        sendNewInstall = true;
        ServiceLogUtils.logAppStatus(AppLog.LogType.Install);
    }
}
