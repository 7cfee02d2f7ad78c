/*
 * Delivers ad report requests as HTTP GETs from one dedicated looper thread, and keeps any that
 * cannot be sent as files so they can be retried later. enqueueLog hands a URL and query string to
 * the thread as message 1. A send that fails, or cannot be tried offline, is written to a file
 * named by its save time. Messages 3 and 2 later read those files back, resend them and delete
 * each one that succeeds, while message 4 removes files older than about a week. enqueueLog has no
 * effect until start2 has run, and stop detaches the network listener and cancels pending retries.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AdserviceLogMgr {
    /**
     * Saved file paths are formed by appending names straight onto this string, with no separator
     * added.
     */
    private static final String logDir =
            DirUtils.getDirectory(25);
    /**
     * Accepts entries that isExpired rejects; expiredFileFilter below is its exact complement, so
     * every entry in the directory lands in exactly one of the two listings.
     */
    private static FileFilter validFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !isExpired(pathname);
        }
    };

    private static FileFilter expiredFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return isExpired(pathname);
        }
    };

    /**
     * Created once by start2 and never cleared; its handler field stays null until the thread's
     * run method has built it.
     */
    private static ServiceLogThread logThread;
    private static AppObserver appObserver;

    /**
     * Returns false without queueing when start2 has not run, when the thread has not yet created
     * its handler, or when url is empty. True only means the report was queued, not that it was
     * sent. The bean has an empty file name because nothing is on disk yet.
     */
    public static boolean enqueueLog(String url, String params) {
        if (logThread == null
                || logThread.handler == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Message msg = logThread.handler.obtainMessage();
        msg.what = 1;
        AdLogBean log = new AdLogBean("", url, params);
        msg.obj = log;
        logThread.handler.sendMessage(msg);
        return true;
    }

    /**
     * Returns false only when the directory cannot be listed, for example when it does not exist;
     * the result of each single delete is ignored.
     */
    private static boolean deleteExpiredFiles() {
        File dir = new File(AdserviceLogMgr.logDir);
        File[] files = dir.listFiles(expiredFileFilter);
        if (files != null) {
            for (File file : files) {
                KwFileUtils.deleteFile(file.getAbsolutePath());
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only beans read back by readLogBeans carry a file name, so only those are passed here.
     */
    private static boolean deleteLogFile(AdLogBean file) {
        return KwFileUtils.deleteFile(logDir + file.fileName);
    }

    /**
     * Rebuilds one bean per unexpired file, keeping the file name so a successful resend can
     * delete it; a file that fails to read is skipped silently.
     */
    private static List<AdLogBean> readLogBeans() {
        List<File> fileList = listLogFiles();
        List<AdLogBean> logList = new ArrayList<>();
        for (File file : fileList) {
            BufferedInputStream buffInput = null;
            try {
                buffInput = new BufferedInputStream(new FileInputStream(file));
                int c;
                byte[] buff = new byte[256];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((c = buffInput.read(buff)) != -1) {
                    baos.write(buff, 0, c);
                }
                // Decoded with the platform default charset, the same one saveLog uses to encode.
                String result = baos.toString();
                String params = "";
                String url;
                String[] list = result.split("\n");
                StringBuilder stringBuilder = new StringBuilder();
                if (list.length == 1) {
                    stringBuilder.append(result);
                } else if (list.length > 1) {
                    for (int i = 0; i < list.length - 1; i++) {
                        stringBuilder.append(list[i]);
                    }
                    params = list[list.length - 1];
                }
                url = stringBuilder.toString();
                AdLogBean log = new AdLogBean(file.getName(), url, params);
                logList.add(log);
            } catch (Exception e) {
            } finally {
                if (buffInput != null) {
                    try {
                        buffInput.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        // An empty result comes back as null rather than an empty list, and callers test for null.
        return logList.size() > 0 ? logList : null;
    }

    /**
     * Arrays.asList throws on the null array that listFiles returns for a missing directory;
     * uploadSavedLogs calls hasValidLogFiles before readLogBeans reaches here.
     */
    private static List<File> listLogFiles() {
        File dir = new File(logDir);
        File[] files = dir.listFiles(validFileFilter);
        return Arrays.asList(files);
    }

    private static boolean hasValidLogFiles() {
        File dir = new File(logDir);
        File[] files = dir.listFiles(validFileFilter);
        if (files == null || files.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Only the first call starts the thread and registers the network observer, because later
     * calls find logThread set. Each connect event asks the thread for a saved-log upload with
     * message 3.
     */
    public static void start2() {
        if (logThread == null) {
            logThread = new ServiceLogThread();
            logThread.start();
            //监听网络状态
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
                    appObserver = new AppObserver() {
                @Override
                public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
                    if (isConnected) {
                        if (logThread.handler != null) {
                            logThread.handler.sendEmptyMessage(3);
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects names of the form <millis>_<hash> as saveLog writes them. A non-file, a name without
     * an underscore, a non-digit prefix or a timestamp in the future counts as expired. Otherwise
     * the timestamp is moved on seven days and cut back to midnight of that day, and the file
     * stays valid only while now is before that midnight. A log saved at 15:00 on the 1st is valid
     * until 00:00 on the 8th, so a file lives between six and seven days.
     */
    private static boolean isExpired(File file) {
        if (file == null || !file.isFile()) {
            return true;
        }
        String filename = file.getName();
        if (filename.contains("_")) {
            String[] temp = filename.split("_");
            String timeStr = temp[0];
            if (TextUtils.isDigitsOnly(timeStr)) {
                long time = Long.parseLong(timeStr);
                long now = System.currentTimeMillis();
                if (time > now) {
                    return true;
                }
                Date nowDate = new Date(now);
                //7天过期
                time += 7 * 24 * 3600 * 1000L;
                Date fileDate = new Date(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fileDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar fields use the default time zone, so the cut-off is local midnight.
                GregorianCalendar baseDate =
                        new GregorianCalendar(year, month, day);
                if (nowDate.before(baseDate.getTime())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Serialises sending, saving, uploading and cleanup on one thread, so the log directory is
     * only read, written and deleted from here.
     */
    private static class ServiceLogThread extends Thread {
        private Handler handler = null;
        ServiceLogThread() {
            super("AdServiceLogThread");
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            Looper.prepare();
            // Built on this thread after Looper.prepare, so it dispatches on this thread's looper;
            // other threads see null until this assignment.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Sent by stop: cancels the delayed upload retry that case 3 schedules,
                        // while the thread keeps running.
                        case -1:
                            removeMessages(3);
                            break;
                        // A live report is sent at once when online; when offline, or when the
                        // send fails, saveLog keeps it for a later upload.
                        case 1:
                            boolean result = false;
                            AdLogBean log = (AdLogBean)msg.obj;
                            if (NetworkStateUtil.isConnected()) {
                                result = sendLog(log.url, log.params);
                            } else {
                                result = false;
                            }
                            if (!result) {
                                saveLog(log.url, log.params);
                            }
                            break;
                        // A batch from uploadSavedLogs: each record is resent and its file deleted
                        // only on success, so failed records stay on disk for the next upload.
                        case 2:
                            List<AdLogBean> fileList = null;
                            try {
                                fileList = (List<AdLogBean>) msg.obj;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (fileList != null) {
                                for (AdLogBean file : fileList) {
                                    boolean sendResult = false;
                                    if (NetworkStateUtil.isConnected()) {
                                        sendResult = sendLog(file.url, file.params);
                                    } else {
                                        sendResult = false;
                                    }
                                    if (sendResult) {
                                        deleteLogFile(file);
                                    }
                                }
                            }
                            break;
                        // Triggered at startup, on reconnect and by itself: while offline it
                        // reschedules itself every ten minutes until a connection exists.
                        case 3:
                            if (NetworkStateUtil.isConnected()) {
                                uploadSavedLogs();
                            } else {
                                sendEmptyMessageDelayed(3, 10 * 60 * 1000);
                            }
                            break;
                        case 4:
                            deleteExpiredFiles();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Startup queues one upload attempt and one expired-file cleanup before the loop
            // begins.
            handler.sendEmptyMessage(3);
            handler.sendEmptyMessage(4);
            Looper.loop();
        }


    }

    private static boolean sendLog(String url, String params) {
        HttpSession session = new HttpSession(3000);
        HttpResult r = null;
        if (params != null && params.length() > 0) {
            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append("&").append(params);
            } else {
                builder.append("?").append(params);
            }
            String newUrl = builder.toString();
            LogMgr.logDebug("adLog_logSender", "adLog->" + newUrl);
            r = session.get(newUrl);
        } else {
            r = session.get(url);
        }

        return r.isOk();
    }

    /**
     * Writes url, then a newline and params only when params is non-empty, into a file named
     * <currentMillis>_<hash of that combined text>, the format isExpired and readLogBeans parse.
     * Write errors are swallowed and the record is then lost.
     */
    private static void saveLog(String url, String params) {
        if (!TextUtils.isEmpty(params)) {
            url += "\n" + params;
        }
        long time = System.currentTimeMillis();
        String fileName = logDir;
        fileName += time + "_" + url.hashCode();
        BufferedOutputStream buffOutput = null;
        try {
            buffOutput = new BufferedOutputStream(new FileOutputStream(fileName));
            buffOutput.write(url.getBytes());
        } catch (Exception ex) {
        } finally {
            if (buffOutput != null) {
                try {
                    buffOutput.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Runs on the log thread from message 3, and hands every valid file to message 2 as one list
     * instead of sending inline.
     */
    private static void uploadSavedLogs() {
        if (hasValidLogFiles()) {
            if (logThread.handler != null) {
                List<AdLogBean> list = readLogBeans();
                if (list != null) {
                    Message msg = logThread.handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = list;
                    // A batch still queued holds the same files; this newer read replaces it.
                    logThread.handler.removeMessages(2);
                    logThread.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Detaches the observer from start2 and cancels pending retries. logThread is not cleared, so
     * a later start2 finds it set and registers no new observer.
     */
    public static void stop() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        if (logThread != null && logThread.handler != null) {
            logThread.handler.sendEmptyMessage(-1);
        }
    }

    /**
     * One report; fileName stays empty for reports that were never saved to disk.
     */
    static class AdLogBean {
        public AdLogBean(String fileName, String url, String params) {
            this.fileName = fileName;
            this.url = url;
            this.params = params;
        }
        String fileName;
        String url;
        String params;
    }
}
