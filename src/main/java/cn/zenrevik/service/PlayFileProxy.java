/*
 * Serves music that is still downloading to the player through a local file server. A start call
 * resets the previous task, adds a new task to DownloadMgr and routes its events through
 * downloadCallback. downloadCallback records the temp file, registers it with the server once it
 * holds data, keeps the server's length current and forwards results to the caller's delegate.
 * getPocoUrl and getUrlForFile register a file that is already complete. initFileServer or
 * initFileServerWithAssets must run before the start methods, because they set the thread handler
 * those methods use.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwmFileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.common.p2p.FileServerJNI;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;

/**
 * Singleton tracking one download task and one served file at a time. Each start or url request
 * resets the previous one. TYPE_2496 uses cn.zenrevik.common.p2p.FileServerJNI, and every other type
 * uses cn.zenrevik.p2p.FileServerJNI.
 */
public final class PlayFileProxy {

    /**
     * Progress of the current task: NOTSTART after reset, STARTDOWN once a task is added, then one
     * of the callback values as downloadCallback receives events.
     */
    public static enum DownTaskStep {
        NOTSTART,
        STARTDOWN,
        CALLBACK_DOWNSTART,
        CALLBACK_PROGRESS,
        CALLBACK_SUCCESS,
        CALLBACK_FIAL;
    }

    private static final String logTag = "PlayFileProxy";

    private static PlayFileProxy instance = new PlayFileProxy();

    public static PlayFileProxy getInstance() {
        return instance;
    }

    private DownTaskStep step = DownTaskStep.NOTSTART;

    /**
     * Id that DownloadMgr returned for the current task; 0 means none, and events carrying any
     * other id are ignored.
     */
    private int downTaskId;
    private DownloadDelegate delegate;

    // true until the temp file has been handed to the file server
    private boolean waitingSetFile;
    private String currentFile;
    private String currentUrl;
    /**
     * totalLen and currentLen are the byte counts given to the file server; currentLen grows with
     * each progress event and is re-read from the file on success.
     */
    private int totalLen;
    private int currentLen;
    private int subLen;
    private DownloadDelegate.DataSrc dataSrc;

    private ThreadMessageHandler threadHandler;

    /**
     * Ordinal of DownloadProxy.DownType that reset uses to choose which file server currentFile is
     * removed from.
     */
    private int downType;

    /**
     * Receives events for every task this proxy starts; each handler drops events whose id differs
     * from downTaskId, so a task replaced by a newer start cannot change the current state.
     */
    private DownloadDelegate downloadCallback = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Finish(int downTaskID, int resultType, ErrorCode errorCode, String path, ErrorExtraInfo exinfo) {
            KwLog.logInfo("PlayFileProxy", "DownloadDelegate_Finish downTaskID: " + downTaskId + " id: " + downTaskID);
            if (downTaskId != downTaskID) {
                return;
            }
            // On success the length is re-read from the finished file. A file never served,
            // because no progress with data arrived, is served now from the final path; otherwise
            // the server only learns the final length.
            if (errorCode == ErrorCode.SUCCESS) {
                currentLen = (int) KwFileUtils.getFileLength(path);
                step = DownTaskStep.CALLBACK_SUCCESS;
                if (waitingSetFile) {
                    currentFile = path;
                    serveFile(resultType);
                } else if (!TextUtils.isEmpty(currentFile)) {
                    if (resultType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                        FileServerJNI.updateFile(currentFile, currentLen);
                    } else {
                        cn.zenrevik.p2p.FileServerJNI.updateFile(currentFile, currentLen);
                    }
                }
            } else {
                step = DownTaskStep.CALLBACK_FIAL;
            }
            // The caller is notified on both success and failure, after the server state has been
            // updated.
            delegate.DownloadDelegate_Finish(downTaskID, resultType, errorCode, path, exinfo);
        }

        /**
         * Registers the current temp file with the matching file server and reports its local url.
         */
        private void serveFile(int resultType) {
            // Cleared first, so later progress events update the server instead of registering the
            // file again.
            waitingSetFile = false;
            String name = KwFileUtils.getFileName(currentFile);
            // The 2496 server always gets a flag of 1, while the other server gets 1 only for
            // files KwmFileUtils.isKwmFile accepts and 0 otherwise.
            if (resultType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                FileServerJNI.setFile(currentFile, name, totalLen, currentLen, 1);
                // The caller receives Start only now, carrying the url from FileServerJNI.getUrl
                // instead of the download url, so playback can begin on the partial file.
                delegate.DownloadDelegate_Start(0, resultType, FileServerJNI.getUrl(currentFile), currentFile,
                        totalLen, currentLen, subLen, dataSrc);
            } else {

                KwLog.logInfo(logTag, "currentFile: " + currentFile + " totalLen: " + totalLen + " currentLen: "
                        + currentLen);
                int isKwPoco = KwmFileUtils.isKwmFile(currentFile) ? 1 : 0;
                KwLog.logInfo(logTag, "isKwPoco: " + isKwPoco);
                cn.zenrevik.p2p.FileServerJNI.setFile(currentFile, name, totalLen, currentLen, isKwPoco, null);
                delegate.DownloadDelegate_Start(0, resultType,
                        cn.zenrevik.p2p.FileServerJNI.getUrl(currentFile), currentFile, totalLen, currentLen, subLen, dataSrc);
            }
        }

        @Override
        public void DownloadDelegate_Progress(int downTaskID, int resultType, int totalSize, int currentSize,
                                              float speed) {
            // Logs only when the size changes, so repeated events with the same size are logged
            // once.
            if (lastProgress != currentSize) {
                lastProgress = currentSize;
                KwLog.logInfo(logTag,
                        "测试播放 DownloadDelegate_Progress downTaskID: " + downTaskId + " id: " + downTaskID + "totalLen"
                                + totalSize + "current:" + currentSize + "speed" + speed + "waitingSetFile:" + PlayFileProxy.this.waitingSetFile);
            }

            if (downTaskId != downTaskID) {
                return;
            }
            step = DownTaskStep.CALLBACK_PROGRESS;
            // Does nothing beyond the step change until there is data and a temp path. For
            // example, 65536 bytes while waitingSetFile is true serves the file and sends Start; a
            // later event at 131072 updates the server and is forwarded as Progress.
            if ((currentSize > 0) && !TextUtils.isEmpty(currentFile)) {
                currentLen = currentSize;
                // Progress is not forwarded until the file has been served, so the caller sees
                // Start before any Progress.
                if (waitingSetFile) {
                    if (currentFile != null) {
                        serveFile(resultType);
                    }
                } else {
                    KwLog.logInfo(logTag, "updateFile: " + currentSize);
                    if (resultType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                        FileServerJNI.updateFile(currentFile, currentLen);
                    } else {
                        cn.zenrevik.p2p.FileServerJNI.updateFile(currentFile, currentSize);
                    }
                    delegate.DownloadDelegate_Progress(downTaskID, resultType, totalSize, currentSize, speed);
                }
            }
        }

        @Override
        public void DownloadDelegate_Start(int downTaskID, int resultType, String event, String tempPath,
                                           int totalLength, int currentLength, int subLength, DownloadDelegate.DataSrc src) {
            KwLog.logInfo(logTag, "测试播放 DownloadDelegate_Start downTaskID: " + downTaskId + " id: " + downTaskID
                    + "tempPath: " + tempPath + "url: " + event + "currentLen:" + currentLength);
            if (downTaskId != downTaskID) {
                return;
            }
            step = DownTaskStep.CALLBACK_DOWNSTART;

            // All values are stored even when the file cannot be served yet, so the first progress
            // event with data can serve it.
            currentFile = tempPath;
            currentUrl = event;
            totalLen = totalLength;
            currentLen = currentLength;
            subLen = subLength;
            dataSrc = src;
            downType = resultType;

            // Served at once only when the temp file already exists and holds data; with
            // currentLength 0, the first progress event with data serves it.
            if (KwFileUtils.isExist(tempPath) && (currentLen > 0)) {
                serveFile(resultType);
            }
        }
    };

    /**
     * Last size logged by DownloadDelegate_Progress.
     */
    int lastProgress;

    public PlayFileProxy() {

    }

    public boolean downloadNextPart2(float onlinePlayTime, float length) {
        // Forwards the play time and length unchanged to the MUSIC group's download manager.
        return DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).downloadNextPart(onlinePlayTime, length);
    }

    public String getPocoUrl(String path, int kwPoco, String userAgent) {
        // reset runs while downType still holds the previous type, so the earlier file is removed
        // from the server it was registered with.
        reset();
        downType = DownloadProxy.DownType.PLAY.ordinal();

        // A missing or empty file gives null, and nothing is registered.
        if (!KwFileUtils.isExist(path)) {
            return null;
        }

        int size = (int) KwFileUtils.getFileLength(path);
        if (size == 0) {
            return null;
        }

        String name = KwFileUtils.getFileName(path);
        KwLog.logInfo(logTag, "fileName: " + name + " fileSize: " + size + " isKwPoco: " + kwPoco);
        // The whole file counts as downloaded, so the total and current lengths are both its size;
        // a 4,000,000-byte file is registered with 4,000,000 for each.
        cn.zenrevik.p2p.FileServerJNI.setFile(path, name, size, size, kwPoco, userAgent);
        currentFile = path;

        return cn.zenrevik.p2p.FileServerJNI.getUrl(currentFile);
    }

    public String getUrlForFile(String path, String userAgent) {
        reset();
        // Same flow as getPocoUrl, but on the 2496 server with a flag of 1; downType is set first
        // so a later reset removes the file from this server.
        downType = DownloadProxy.DownType.TYPE_2496.ordinal();
        if (!KwFileUtils.isExist(path)) {

            return null;
        }

        int size = (int) KwFileUtils.getFileLength(path);
        if (size == 0) {

            return null;
        }

        String name = KwFileUtils.getFileName(path);
        KwLog.logInfo(logTag, "fileName: " + name + " fileSize: " + size);
        FileServerJNI.setFile(path, name, size, size, 1);
        currentFile = path;

        return FileServerJNI.getUrl(currentFile);
    }


    public void initFileServer(ThreadMessageHandler threadHandler) {
        // Stores the handler that the start methods pass to DownloadMgr, then initializes the
        // non-2496 file server.
        this.threadHandler = threadHandler;

        cn.zenrevik.p2p.FileServerJNI.init(0);
        LogMgr.logInfo("PlayFileProxy", "playctrl play net music and start net");
    }

    public void initFileServerWithAssets(ThreadMessageHandler threadHandler) {
        this.threadHandler = threadHandler;

        // Initializes the 2496 file server with the app's assets instead.
        FileServerJNI.init(0, App.getApplication().getAssets());
        LogMgr.logInfo("PlayFileProxy", "playctrl play net music and start net");
    }

    public void reset() {
        // Unregisters the served file, removes the task from DownloadMgr and drops the delegate;
        // waitingSetFile and the length fields keep their old values until the next start or Start
        // event overwrites them.
        if (!TextUtils.isEmpty(currentFile)) {
            if (downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                FileServerJNI.delFile(currentFile);
            } else {
                cn.zenrevik.p2p.FileServerJNI.delFile(currentFile);
            }
            currentFile = null;
        }

        if (downTaskId > 0) {
            DownloadMgr.removeTask(downTaskId);
            downTaskId = 0;
        }

        // The start methods assign the new delegate only after calling reset, because reset clears
        // it here.
        delegate = null;

        step = DownTaskStep.NOTSTART;
    }

    public void startDownload(Music music, boolean isRadio, MusicQuality quality, DownloadDelegate dodelegate) {
        reset();
        LogMgr.logInfo("艾迦号", "quality:" + quality);
        delegate = dodelegate;

        // Set before the task is added, so the first events of the new task find the file still
        // waiting to be served.
        waitingSetFile = true;
        step = DownTaskStep.STARTDOWN;

        KwLog.logInfo("kuwolog", "测试播放 添加代理任务" + music.name);

        // threadHandler must already be set by initFileServer or initFileServerWithAssets, because
        // its handler is read here; the returned id is the one events must match.
        downTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music,
                isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY, quality, downloadCallback,
                threadHandler.getHandler());
    }

    /**
     * Same as startDownload, except that the caller picks the DownType instead of choosing between
     * RADIO and PLAY.
     */
    public void startDownloadWithType(Music music, DownloadProxy.DownType downType, MusicQuality quality, DownloadDelegate dodelegate) {
        reset();
        KwLog.logInfo("艾迦号", "quality:" + quality);
        delegate = dodelegate;

        waitingSetFile = true;
        step = DownTaskStep.STARTDOWN;

        downTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, downType, quality, downloadCallback,
                threadHandler.getHandler());
    }
}
