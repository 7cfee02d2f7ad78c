package cn.zenrevik.base.log;

import java.nio.charset.StandardCharsets;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.thread.KwThreadPool;

/**
 * Sends log records to the app's server, POSTing them to {@code <base>/log}, one record a line.
 */
public class ServiceLevelLogger {
    private static final String TAG = "ServiceLevelLogger";

    /**
     * Sends the record "ACT:{type}|RESULT:{result}|{content}", line breaks in content made ';'.
     */
    public static void sendLog(String type, String content, int result) {
        send("ACT:" + type + "|RESULT:" + result + "|" + String.valueOf(content).replace("\n", ";"));
    }

    public static void log(String type, String content, int result) {
        sendLog(type, content, result);
    }

    /**
     * Posts the records (lines) on a network thread; a failed post is logged and dropped.
     */
    public static void send(final String records) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpSession().post(HttpModule.getBaseUrl() + "/log",
                        records.getBytes(StandardCharsets.UTF_8));
                if (!result.isOk()) {
                    KwLog.logWarning(TAG, "send failed: " + result.code);
                }
            }
        });
    }
}
