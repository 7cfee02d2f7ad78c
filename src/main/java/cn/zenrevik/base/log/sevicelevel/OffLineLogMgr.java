/*
 * Keeps log records in offline_log.txt in the app's files directory, one record per line, and
 * later sends the whole file in one post and deletes it. Both methods synchronize on the class, so
 * a save never interleaves with the read and delete.
 */
package cn.zenrevik.base.log.sevicelevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;

/**
 * Records that cannot be sent now (a crash ends the process) are appended to a file and sent
 * by the next run (LogMgr.init).
 */
public class OffLineLogMgr {
    private static final String TAG = "OffLineLogMgr";

    private static File file() {
        return new File(App.getApplication().getFilesDir(), "offline_log.txt");
    }

    public static synchronized void saveLog(KwBaseLog log) {
        // An OfflineLog is stored as its raw content and any other log as its describe() text. A
        // null text writes nothing.
        String text = log instanceof OfflineLog ? ((OfflineLog) log).getContent() : log.describe();
        if (text == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(), true)) {
            // Line breaks inside a record become ';' so that each record stays on a single line of
            // the file.
            out.write((text.replace("\n", ";") + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            KwLog.logError(TAG, "saveLog: " + e.getMessage());
        }
    }

    public static synchronized void sendSavedLogs() {
        File file = file();
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String records = new String(out.toByteArray(), StandardCharsets.UTF_8);
            // The file is removed as soon as it is read. From then on the records exist only in
            // the post that send queues on a network thread.
            file.delete();
            if (!records.trim().isEmpty()) {
                ServiceLevelLogger.send(records);
            }
        } catch (IOException e) {
            KwLog.logError(TAG, "sendSavedLogs: " + e.getMessage());
        }
    }
}
