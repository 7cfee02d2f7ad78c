/*
 * Runs one download at a time through a step machine. start picks the first step, and process
 * keeps calling processStep until a step returns WAITING. Local cache lookups, the anti-stealing
 * request, the HTTP transfer, saving and the final delegate notification are separate steps. The
 * asynchronous steps return WAITING and resume the machine from their callbacks
 * (onAntiStealingFinished and the IHttpNotify methods) after setting currentStep. Progress, resume
 * position, error and retry state live in shared fields; autoStop reports the task to the finish
 * listener and then clear resets them. Delegate callbacks are posted to the task's target handler,
 * or to the app's main-thread handler if it has none.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.utils.UrlTranslator;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.utils.CopyrightInfo;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingListener;
import cn.zenrevik.unkeep.service.downloader.antistealing.FiveOneVoiceMusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.IAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.Music2496AntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.VideoAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;
import cn.zenrevik.unkeep.service.downloader.strategies.StrategyCreator;

import java.io.File;
import java.io.FileInputStream;

/**
 * 下载任务核心，所有的状态机在这里流转。
 */
public class DownloadCore implements IHttpNotify, AntiStealingListener, KwTimer.Listener {

    /**
     * Binds the core to the handler thread whose Handler later receives the HTTP and anti-stealing
     * callbacks. A non-empty tag is prefixed to the class-name log tag, and the progress timer
     * reports back to this object's onTimer.
     */
    protected DownloadCore(ThreadMessageHandler handler, OnTaskFinishedListener listener, String tag) {
        threadHandler = handler;
        threadID = handler.getHandler().getLooper().getThread().getId();
        onFinishedListener = listener;
        if (!TextUtils.isEmpty(tag))
            TAG = tag + "_" + TAG;
        progressNotifyTimer = new KwTimer(this);
    }

    /**
     * Steps of the machine. processStep handles each one except WAITING and DOWNPARTFINISH, which
     * both lead to AUTOSTOP if they are processed. WAITING is also the return value that makes
     * process stop looping.
     */
    public static enum Step {
        FIND_FINISHED_FILE, FIND_PART_FILE, ANTISTEALING, REALDOWNLOAD, DOWNFINISH, NOTIFYSUCCESS, FAILED, WAITING, AUTOSTOP, DOWNPARTFINISH,
    }

    /**
     * Told by autoStop which task just ended, before clear drops the reference to it.
     */
    public static interface OnTaskFinishedListener {
        void onTaskFinished(FinalDownloadTask task);
    }

    /**
     * Owner of the looper used for the HTTP and anti-stealing callbacks.
     */
    protected ThreadMessageHandler threadHandler;
    protected String TAG = getClass().getSimpleName();

    // 当前下载任务
    protected FinalDownloadTask task;

    /**
     * Step that process runs next. Callbacks overwrite it before re-entering process, and it stays
     * at NOTIFYSUCCESS while the success notification is still pending.
     */
    protected Step currentStep;

    /**
     * Info file from DownCacheMgr that holds the resume position and saved total size for
     * task.tempPath. IHttpNotifyStart creates it if it is absent.
     */
    protected File infoFile;

    /**
     * Millisecond time the stall timeout counts from; zero disables the timeout check.
     */
    private long startTaskTime = 0;

    /**
     * Retries allowed after the first HTTP failure, so one start makes at most three attempts.
     */
    private static final int MAX_RETRY_TIMES = 2;

    private long threadID;

    private OnTaskFinishedListener onFinishedListener;

    /**
     * Last error stored by setError; downFailed reads it, and clear resets it to SUCCESS.
     */
    private DownloadDelegate.ErrorCode errorCode;

    /**
     * realDownload sets this to 0, and _realDownload only issues a request while it is 0.
     */
    private long currentTask;

    /**
     * Active HTTP session; set to null on finish or failure and cancelled in clear.
     */
    private HttpSession currentHttp;

    /**
     * Retries taken so far. It is 0 on the first attempt, and the value 1 selects the resource
     * proxy in _realDownload.
     */
    private int retryTimes;
    private String lastTempPath;

    /**
     * Periodic tick into onTimer. It is started with each request and stopped before a retry or in
     * clear.
     */
    private KwTimer progressNotifyTimer;

    // 已经下载的数据大小
    protected int currentSize;

    // 总数据大小
    protected int totalSize;

    // 发送start
    private boolean sendStartNotify;

    /**
     * Latest speed estimate from onTimer, also read by checkProgressTimeout.
     */
    private float speed = 0;

    /**
     * A single runner object reused for every progress post; pack overwrites its fields each time.
     */
    private ProgressRunner progressRunner = new ProgressRunner();

    private ErrorExtraInfo extraInfo = null;

    private static final int SPEEDSLOT_SIZE = 5;

    /**
     * Ring of the last five currentSize samples, used for the speed estimate.
     */
    private int[] speedSlot = new int[SPEEDSLOT_SIZE];

    /**
     * Slot the next sample goes into. Right after each write it points at the oldest sample.
     */
    private int nextSpeedSlotPos;

    /**
     * Time of the last accepted onTimer call, used for its 100 ms throttle.
     */
    private long lastUpdateTime = 0;

    /**
     * Current anti-stealing request, kept so clear can cancel it.
     */
    private IAntiStealing antiStealing;

    /**
     * Step last logged, so a step is logged only when it changes.
     */
    private Step lastStep;

    /**
     * Resets the retry count and chooses the first step. SONG tasks over the cache limit and
     * devices without an SD card fail at once. Tasks with music start at the local cache lookup.
     * URL-only tasks go straight to REALDOWNLOAD. A missing strategy is created from the task
     * type, and an exception here is logged without stopping the machine from running.
     */
    protected void start(final FinalDownloadTask task) {
        KwLog.logInfo(TAG, "测试播放 确定是最新版開始下載" + (task != null && task.music != null ? task.music.name : ""));
        this.task = task;
        if (task == null)
            return;
        try {
            task.running = true;
            if (task.downloadStrategy == null) {
                task.downloadStrategy = StrategyCreator.createStrategy(task.type);
            }
            // The cache size limit is checked only for SONG downloads; the stored LIMIT_SPACE code
            // is reported by downFailed.
            if (this.task.type == DownloadProxy.DownType.SONG && isOutLimitSpace()) {
                // 设置和提示都在process里面了
                setError(DownloadDelegate.ErrorCode.LIMIT_SPACE);
                currentStep = Step.FAILED;
            } else if (!SDCardUtils.isSdCardAvailable()) {
                setError(DownloadDelegate.ErrorCode.NO_SDCARD);
                currentStep = Step.FAILED;
            } else if (this.task.music != null) {
                LogMgr.logWarn(TAG, "start:" + this.task.music.name);
                currentStep = Step.FIND_FINISHED_FILE;
            } else if (this.task.url != null) {
                // 直接从URL下载的
                LogMgr.logWarn(TAG, "start:" + this.task.url);
                // URL-only tasks skip the cache lookups and anti-stealing, so the strategy
                // supplies the temp path when none is set.
                if (TextUtils.isEmpty(this.task.tempPath))
                    this.task.tempPath = this.task.downloadStrategy.createTempPath(this.task);
                currentStep = Step.REALDOWNLOAD;;
            }else{
            	LogMgr.logWarn(TAG, "kwtest temppath = "+this.task.tempPath);
            }
            
            // Each start begins with a fresh retry count, so both the proxy choice and the retry
            // limit apply per start.
            retryTimes = 0;
        } catch (Exception e) {
            LogMgr.logError(TAG + ".start()", e);
        }

        if (this.task != null)
            process();
    }

    /**
     * Runs the steps synchronously on the caller's thread. Each returned step becomes currentStep,
     * except WAITING, which leaves currentStep unchanged; the runner posted by notifySuccess
     * depends on this when it checks the step.
     */
    protected void process() {
        for (;;) {
            Step step = processStep();
            if (step == Step.WAITING) {
                return;
            }
            currentStep = step;
        }

    }

    /**
     * Reports the task to the listener before clear sets task to null, then returns WAITING so
     * that process stops.
     */
    private Step autoStop() {
        onFinishedListener.onTaskFinished(task);
        clear();
        KwLog.logInfo(TAG, "autoStop");
        return Step.WAITING;
    }

    /**
     * Posts the success callback and returns WAITING. The posted runner only continues while
     * currentStep is still NOTIFYSUCCESS, so a stop or a new start in between drops the callback.
     * The runner calls autoStop before the delegate and uses the captured task t, because autoStop
     * clears the field.
     */
    private Step notifySuccess() {
        if (task == null) {
            KwLog.logInfo(TAG, "downFinish notifySuccess task 为空");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        final FinalDownloadTask t = task;
        if (t.delegate != null) {
            notifyDelegate(new MessageManager.Runner() {

                @Override
                public void call() {
                    if (App.isExiting()) {
                        return;
                    }
                    if (currentStep != Step.NOTIFYSUCCESS) {
                        KwLog.logInfo(TAG, " notifySuccess currentStep:" + currentStep);
                        return;
                    }
                    autoStop();
                    try {
                        t.delegate.DownloadDelegate_Finish(t.taskID, t.type.ordinal(), DownloadDelegate.ErrorCode.SUCCESS.ordinal(), t.savePath, extraInfo);

                    } catch (Exception e) {
                        LogMgr.logDebug(TAG, "e: " + e);
                    }

                }
            });
        }
        return Step.WAITING;
    }

    private Step downFailed() {
        // An IO error with less than 16 KB free is reported as NOSPACE instead.
        if (errorCode == DownloadDelegate.ErrorCode.IO_ERROR) {
            // 校验空间
            if (isNoSpace(16 * 1024)) {
                errorCode = DownloadDelegate.ErrorCode.NOSPACE;
            }
        }

        // 状态机走到这里不能为success
        if (errorCode == DownloadDelegate.ErrorCode.SUCCESS)
            errorCode = DownloadDelegate.ErrorCode.OTHERS;
        // The error code and extra info are copied before posting. The runner's autoStop calls
        // clear, which resets errorCode to SUCCESS and extraInfo to null.
        if (task != null && task.delegate != null) {
            final FinalDownloadTask t = task;
            final DownloadDelegate.ErrorCode err = errorCode;
            final ErrorExtraInfo info = extraInfo;
            notifyDelegate(new MessageManager.Runner() {

                @Override
                public void call() {
                    if (App.isExiting()) {
                        return;
                    }
                    autoStop();
                    try {
                        t.delegate.DownloadDelegate_Finish(t.taskID, t.type.ordinal(), err.ordinal(), null, info);
                    } catch (Exception e) {
                        LogMgr.logDebug(TAG, "e: " + e);
                    }

                }
            });
        }
        return Step.WAITING;
    }

    /**
     * Prepares one HTTP attempt. It needs a connection, resumes from the position stored in the
     * info file, creates the parent directory, requires 1 MB of free space, and then hands the
     * resume offset to _realDownload.
     */
    protected Step realDownload() {
    	KwLog.logInfo("applog", "测试播放获取防盗链成功开始真正下载");
        if (task == null) {
            KwLog.logInfo(TAG, "realDownload tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (!NetworkStateUtil.isConnected()) {
            setError(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        int continuePos = 0;
        infoFile = DownCacheMgr.findInfoFile(task.tempPath);
        if (infoFile != null) {
            continuePos = DownCacheMgr.getContinuePos(infoFile);
            currentSize = continuePos;
            if (continuePos > 0) {
                int originalSize = DownCacheMgr.getSavedTotalSize(task.tempPath);
                // A resume position equal to the saved total (for example 5000000 of 5000000
                // bytes) means the file is already complete, so no request is made and the step
                // jumps to DOWNFINISH.
                if (continuePos == originalSize) {
                    return Step.DOWNFINISH;
                }
            }
        }
        String parentDir = KwFileUtils.getParentPath(task.tempPath);
        if (!KwFileUtils.isExist(parentDir)) {
            KwFileUtils.mkDirs(parentDir);
        }
        // 检查空间是否足够(1M)
        if (isNoSpace(1024 * 1024)) {
            setError(DownloadDelegate.ErrorCode.NOSPACE);
            return Step.FAILED;
        }
        LogMgr.logWarn(TAG, "realDownload " + "008" + " retryTimes:" + Integer.toString(retryTimes));

        // Zero lets _realDownload issue a new request.
        currentTask = 0;
        return _realDownload(continuePos);
    }


	/**
	 * Starts the HTTP download into tempPath at byte continuePos and returns WAITING. Progress and
	 * the outcome come back through the IHttpNotify methods on the thread handler's looper.
	 */
	protected Step _realDownload(int continuePos) {
        if (task == null) {
            KwLog.logInfo(TAG, "_realDownload tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        if (currentTask == 0) {
            LogMgr.logWarn(TAG, "realDownload " + "008");

            // 重试时，就播放代理地址
            boolean bSupportProxy = false;
            // Only the first retry (retryTimes 1) of a PLAY, SONG or RADIO task goes through the
            // resource proxy. The first attempt and the second retry use task.url.
            if (retryTimes == 1 && supportResProxy(task)) {
                bSupportProxy = true;
            }

            // 发起下载请求
            currentHttp = new HttpSession();
            currentHttp.setNotifyHandler(threadHandler.getHandler());

            if (bSupportProxy) {
                // The proxy request keeps the original host in its Host header.
                currentHttp.addHeader("Host", getUrlHost());
                currentHttp.download(getResProxyUrl(), continuePos, task.tempPath, this);
                KwLog.logInfo(TAG, "realDownload 正在播放代理地址");
            } else {
                currentHttp.download(task.url, continuePos, task.tempPath, this);
            }

            // Starts the progress ticks and the stall clock for this attempt.
            startTimer();
        }

        return Step.WAITING;
    }

    /**
     * Builds the final save path from the strategy, creates its directory, and lets the strategy's
     * onSuccess handle the finished temp file; a false result becomes IO_ERROR. findFinishedFile
     * also runs this inline.
     */
    private Step downFinish() {
        if (task == null) {
            KwLog.logInfo(TAG, "downFinish task 为空");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        task.savePath = task.downloadStrategy.createSavePath(task);
        // 创建保存目录
        String parentDir = KwFileUtils.getParentPath(task.savePath);
        if (!KwFileUtils.isExist(parentDir)) {
            KwFileUtils.mkDirs(parentDir);
        }
        KwFileUtils.getFileSize(task.tempPath);

        if (!task.downloadStrategy.onSuccess(task)) {
            setError(DownloadDelegate.ErrorCode.IO_ERROR);
            return Step.FAILED;
        }
        return Step.NOTIFYSUCCESS;
    }

   

    /**
     * 查找已下载完成的本地文件
     */
    private Step findFinishedFile() {
        if (task == null) {
            KwLog.logInfo(TAG, "findFinishedFile tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // Looks for a completed cache entry for this type, quality and rid. When the device is
        // offline, PLAY tasks also accept DownCacheMgr.getDownloadSong for the music.
        DownCacheMgr.DownloadSongInfo downInfo = DownCacheMgr.getFinishedSong(task.type, task.quality, task.music.rid);
        if (downInfo == null && task.type == DownloadProxy.DownType.PLAY && !NetworkStateUtil.isConnected()) {
            downInfo = DownCacheMgr.getDownloadSong(task.music);
        }

        if (downInfo != null) {
            task.tempPath = downInfo.path;
            task.bitrate = downInfo.bitrate;
            task.format = DownCacheMgr.getSongFormat(task.tempPath);
            totalSize = (int) KwFileUtils.getFileSize(task.tempPath);
            // A non-empty cached file is finished here through downFinish. tempPath is then
            // switched to the save path, and the start is reported as LOCAL_FULL with the file
            // length as both total and file size before moving to NOTIFYSUCCESS.
            if (totalSize > 0) {
                if (downFinish() == Step.FAILED) {
                	KwLog.logError(TAG, String.format(" findFinishedFile task totalSize:%s Step:%s",totalSize,currentStep));
                    return Step.FAILED;
                }
                task.tempPath = task.savePath;
                notifyStart(totalSize, totalSize, task.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL);
                return Step.NOTIFYSUCCESS;
            } else {
            	KwLog.logError(TAG, String.format(" findFinishedFile task totalSize:%s Step:%s",totalSize,currentStep));
                return Step.FAILED;
            }
        }
        // No finished copy was found, so the machine looks for a partial file next.
        return Step.FIND_PART_FILE;
    }

    /**
     * Needs a connection and no background restriction (otherwise ONLYWIFI). It then chooses which
     * temp file to resume and always continues to ANTISTEALING.
     */
    private Step findPartFile() {
        if (!NetworkStateUtil.isConnected()) {
            setError(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        
        if (NetworkStateUtil.isBackgroundRestricted()) {
            setError(DownloadDelegate.ErrorCode.ONLYWIFI);
            return Step.FAILED;
        }
        
        if (task == null) {
            KwLog.logInfo(TAG, "findPartFile tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // 选择继续下载部分文件还是其他音质的已经下载的文件
        String filePath = DownCacheMgr.getUnFinishedSong(task.type, task.quality, task.music.rid);

        if (TextUtils.isEmpty(filePath)) {
            // 没找到，使用之前设置的文件路径
            filePath = task.tempPath;
        } else if (!TextUtils.isEmpty(task.tempPath) && !task.tempPath.equals(filePath)) {
            // When the cache offers a partial file other than task.tempPath, the file with the
            // higher ratio of resume position to file size wins. For example, 400000 of 1000000
            // bytes (0.4) loses to 1000000 of 2000000 (0.5). A tie goes to the cached file.
            // Switching files, or an empty current file, drops task.antiResult.
            long curLength = KwFileUtils.getFileSize(task.tempPath);
            if (curLength == 0) {
                // 之前设置的文件为空
                task.antiResult = null;
            } else {
                long foundLength = KwFileUtils.getFileSize(filePath);
                float curProgress = ((float) DownCacheMgr.getContinuePos(DownCacheMgr.findInfoFile(task.tempPath))) / curLength;
                float foundProgress = ((float) DownCacheMgr.getContinuePos(DownCacheMgr.findInfoFile(filePath))) / foundLength;
                if (curProgress > foundProgress) {
                    // 之前设置的文件路径下载更完整，使用之前的
                    filePath = task.tempPath;
                } else {
                    task.antiResult = null;
                }
            }
        }

        task.tempPath = filePath;

        // Format and bitrate come from DownCacheMgr for the chosen path and stay unchanged when
        // that path is empty.
        if (!TextUtils.isEmpty(task.tempPath)) {
            task.format = DownCacheMgr.getSongFormat(task.tempPath);
            task.bitrate = DownCacheMgr.getBitrateFromCacheFileName(task.tempPath);
        }

        return Step.ANTISTEALING;
    }

    /**
     * Sends the anti-stealing request with the signature stored for the temp file, if there is
     * one, and waits. The result comes back through onAntiStealingFinished.
     */
    private Step antiStealing() {
    	KwLog.logInfo("applog", "测试播放 antiStealing 请求防盗链地址");
        if (task == null) {
            KwLog.logInfo(TAG, "antiStealing tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        String sig = null;
        if (task.tempPath != null) {
            sig = DownCacheMgr.getAntiStealingSig(task.tempPath);
        }
        antiStealing = getAntiStealing(task);
        IAntiStealing.RequestParam param = new IAntiStealing.RequestParam();
        param.music = task.music;
        param.type = task.type.ordinal();
        param.quality = task.quality.ordinal();
        param.sig = sig;
        antiStealing.request(param);
        return Step.WAITING;
    }

    /**
     * Picks the request type from the download type; each variant reports to this core on the
     * thread handler. Types not listed, such as RADIO, get null.
     */
    protected IAntiStealing getAntiStealing(FinalDownloadTask task) {
        if (task == null) {
            return null;
        }
        switch (task.type) {
            case SONG:
            case PLAY:
            case PREFETCH:
                return new MusicAntiStealing(this, threadHandler.getHandler());
            case TYPE_2496:
                return new Music2496AntiStealing(this, threadHandler.getHandler());
            case TYPE_51VOICE:
                return new FiveOneVoiceMusicAntiStealing(this, threadHandler.getHandler());
            case DOWNMV:
            case VIDEO:
                return new VideoAntiStealing(this, threadHandler.getHandler());
            default:
                return null;
        }
    }

    /**
     * Called by the timer and after every progress chunk; a call within 100 ms of the last
     * accepted one is ignored. It samples progress, posts it to the delegate and then checks for a
     * stall.
     */
    @Override
    public void onTimer(KwTimer timer) {
        if (task == null) {
            return;
        }

        // 防止过早的该进度。0.1s
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < 100) {
            return;
        }
        lastUpdateTime = currentTime;

        // 先回调
        if (task.delegate != null) {

            // After the current size is stored and the position advances, nextSpeedSlotPos points
            // at the oldest of five samples, four writes back. Speed is 2 × (current − oldest) / 5
            // / 1024. For example, current 1048576 and oldest 512000 give 2 × 536576 / 5 / 1024 ≈
            // 209.6.
            speedSlot[nextSpeedSlotPos] = currentSize;

            nextSpeedSlotPos++;

            if (nextSpeedSlotPos >= SPEEDSLOT_SIZE) {
                nextSpeedSlotPos = 0;
            }
            // 根据最早的采样计算速度(KB)
            speed = (2.0f * ((float) (currentSize - speedSlot[nextSpeedSlotPos])) / (float) SPEEDSLOT_SIZE / 1024.0f);

            // A current size below the oldest sample would give a negative value, so it is clamped
            // to 0.
            if (speed < 0) {
                speed = 0;
            }
            Log.e("applog", "测试下在timer ontimer"+"totalSize"+totalSize+"currentSize"+currentSize+"speed"+speed);
            // Posts the shared progressRunner. Speed is only recomputed when the task has a
            // delegate.
            notifyDelegate(progressRunner.pack(task, totalSize, currentSize, speed));
        }

        // 10s 超时。
        checkProgressTimeout();
    }

    /**
     * Posts DownloadDelegate_Start at most once per task, guarded by task.started. That flag is
     * set even when the task has no delegate.
     */
    private void notifyStart(final int totalSize, final int fileSize, final int bitrate, final DownloadDelegate.DataSrc dataSrc) {
        if (task == null) {
            KwLog.logInfo(TAG, "notifyStart tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }

        final FinalDownloadTask t = task;
        if (task != null && !task.started) {
            if (task.delegate != null) {
                notifyDelegate(new MessageManager.Runner() {

                    @Override
                    public void call() {
                        if (App.isExiting()) {
                            return;
                        }
                        try {
                        	LogMgr.logWarn("applog","down progress=:taskid"+t.taskID);
                        	LogMgr.logWarn("applog","down progress type = "+ t.type.toString());
                            t.delegate.DownloadDelegate_Start(t.taskID, t.type.ordinal(), t.url, t.tempPath, totalSize, fileSize, bitrate, dataSrc.ordinal());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        if (t != null) {
            t.started = true;
        }
    }

    /**
     * Hands the runner to the task's targetHandler, or to the app's main-thread handler if none is
     * set. Nothing is posted while the app is exiting or when there is no task.
     */
    private void notifyDelegate(final MessageManager.Runner runner) {
        if (App.isExiting()) {
            return;
        }
        if (task == null) {
            KwLog.logInfo(TAG, "notifyDelegate tempTask == null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        MessageManager.getInstance().syncRunTargetHandler(task.targetHandler == null ? App.getAppMainThreadHandler() : task.targetHandler, runner);
    }

    /**
     * Dispatches currentStep to its step method. DOWNPARTFINISH, and any step without a case
     * (including WAITING), end in AUTOSTOP.
     */
    private Step processStep() {

        if (lastStep != currentStep) {
            LogMgr.logWarn(TAG, "Step " + currentStep);
            lastStep = currentStep;
        }

        switch (currentStep) {
        case FIND_FINISHED_FILE:
            return findFinishedFile();
        case FIND_PART_FILE:
            return findPartFile();
        case ANTISTEALING:
            return antiStealing();
        case REALDOWNLOAD:
            return realDownload();
        case DOWNFINISH:
            return downFinish();
        case NOTIFYSUCCESS:
            return notifySuccess();
        case FAILED:
            return downFailed();
        case AUTOSTOP:
            return autoStop();

        case DOWNPARTFINISH:
            KwLog.logInfo(TAG, "DOWNPARTFINISH");
            break;
        }

        return Step.AUTOSTOP;

    }

    /**
     * 剩余空间是否不足
     * 
     * @return true:剩余空间不足
     */
    private boolean isNoSpace(int reserveFile) {
        // reserveFile is a byte count; callers pass 16 KB, 1 MB or the HTTP total size. An unknown
        // root directory counts as having no space.
        boolean isNoSpace = false;
        String rootPath = DirUtils.getDirectory(0);
        if (TextUtils.isEmpty(rootPath)) {
            // 获取不到本地路径
            LogMgr.logVerbose(TAG, "rootPath is null");
            isNoSpace = true;
        } else if (rootPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // A root on external storage uses the external free-space query; any other root uses
            // the free space of its own file system.
            if (KwFileUtils.getExternalFreeSpace() < reserveFile) {
                // 内存卡剩余空间不够
                isNoSpace = true;
            }
        } else {
            // 当前目录所在的文件系统信息
            long sdcardSize = KwFileUtils.getFreeSpace(rootPath);
            if (sdcardSize < reserveFile) {
                // sd卡剩余空间不够
                isNoSpace = true;
            }
        }
        return isNoSpace;
    }
    
    /**
     * True when the folder from DirUtils.getDirectory(2) cannot be resolved or has reached the
     * configured cache size. A limit of 0 or less means no limit, and a failure while measuring
     * counts as within the limit.
     */
    private boolean isOutLimitSpace() {
        final String path = DirUtils.getDirectory(2);
        if (TextUtils.isEmpty(path)) {
            // 获取不到本地路径
            LogMgr.logVerbose(TAG, "rootPath is null");
            return true;
        }
        File folder = new File(path);
        try {
            long downloadSize = KwFileUtils.getFolderSize(folder);
            long limitSize = ModMgr.getSettingMgr().getDownCacheSize();
            if (limitSize > 0 && downloadSize >= limitSize) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Download types whose first retry may go through the resource proxy.
     */
    protected boolean supportResProxy(FinalDownloadTask task) {
    	DownloadProxy.DownType type = task.type;
        return (DownloadProxy.DownType.PLAY == type ||
        		DownloadProxy.DownType.SONG == type || 
        		DownloadProxy.DownType.RADIO == type);
    }

    protected void setError(DownloadDelegate.ErrorCode code) {
        setError(code, null);
    }

    /**
     * Stores both values together, so the single-argument form also clears any earlier extra info.
     */
    protected void setError(DownloadDelegate.ErrorCode code, ErrorExtraInfo extraInfo) {
        this.errorCode = code;
        this.extraInfo = extraInfo;
        LogMgr.logVerbose(TAG, "down failed,err=" + code + " extraInfo: " + extraInfo);
    }

    protected FinalDownloadTask getTask() {
        return task;
    }

    /**
     * Handles an HTTP failure, a stall timeout or rejected content. With at least 16 KB free and
     * fewer than MAX_RETRY_TIMES retries, it stops the timer and re-enters REALDOWNLOAD, which
     * resumes from the stored position. Otherwise it fails with NOSPACE, or with NET_ERROR plus
     * details taken from the result.
     */
    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.logDebug("Tag", "IHttpNotifyFailed");
        currentHttp = null;

        LogMgr.logDebug("Tag", "IHttpNotifyFailed re：" + result.message + " " + result.code);

        boolean isNotEnoughSpace = isNoSpace(16 * 1024);

        // retryTimes reaches at most 2, so one start makes at most three attempts.
        if (!isNotEnoughSpace && retryTimes < MAX_RETRY_TIMES) {
            progressNotifyTimer.stop();
            ++retryTimes;
            Log.e("Tag","retry,retryTimes=" + retryTimes+" ip "+CopyrightInfo.serverIp+" local ip: "+CopyrightInfo.getLocalIp()
                    +" type:"+ NetworkStateUtil.getNetworkTypeName()+" statuscode: "+result.code+" url302:"+result.redirectUrl+" url: "+result.url
                    +" "+result.errorDetail+" "+result.debugInfo);
            currentStep = Step.REALDOWNLOAD;
        } else {
            if (isNotEnoughSpace) {
                LogMgr.logDebug(TAG, "IHttpNotifyFailed NOSPACE");
                setError(DownloadDelegate.ErrorCode.NOSPACE);
            } else {
                ErrorExtraInfo extraInfo = new ErrorExtraInfo();
                extraInfo.code = result.code;
                extraInfo.response_code = result.responseCode;
                extraInfo.message = result.message;
                extraInfo.url = result.url;
                extraInfo.exception = result.exception;
                extraInfo.serverIp = HttpUtil.getServerIp(result.url);

                LogMgr.logDebug(TAG, "IHttpNotifyFailed NET_ERROR");
                setError(DownloadDelegate.ErrorCode.NET_ERROR, extraInfo);
            }
            currentStep = Step.FAILED;
        }

        // Re-enters the machine from this callback, whichever branch was taken.
        process();
    }

    /**
     * Reads up to the first 50 bytes of the temp file and rejects it when they contain html, http
     * or style. A missing task or an unreadable file counts as acceptable.
     */
    protected boolean checkData() {
        if (task == null) {
            KwLog.logInfo(TAG, "notifyDelegate tempTask == null");
            return true;
        }

        try {
            FileInputStream stream = new FileInputStream(new File(task.tempPath));
            try {
                int bufLen = Math.min(stream.available(), 50);
                String str = IOUtils.read(stream, bufLen).toString();
                LogMgr.logDebug(TAG, "checkData head is " + str);
                if (str.indexOf("html") != -1 || str.indexOf("http") != -1) {
                    return false;
                }

                if (str.indexOf("style") != -1) {
                    return false;
                }

            } finally {
                stream.close();
            }

        } catch (Throwable empty) {
            // 无法读取数据，跳过
        }

        return true;
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        LogMgr.logDebug("Tag", "IHttpNotifyFinish");
        LogMgr.logWarn(TAG, "down finish ip "+CopyrightInfo.serverIp+" local ip: "+CopyrightInfo.getLocalIp()
            +" type:"+ NetworkStateUtil.getNetworkTypeName()+" statuscode: "+result.code+" url302:"+result.redirectUrl+" url: "+result.url);
        if (task == null) {
            KwLog.logInfo(TAG, "IHttpNotifyFinish tempTask==null");
            return;
        }

        // A finished transfer whose head fails checkData is deleted and sent down the failure
        // path, which may retry. Otherwise the session is dropped and the machine moves to
        // DOWNFINISH.
        if (!checkData()) {
            KwFileUtils.deleteFile(task.tempPath);
            LogMgr.logDebug(TAG, "IHttpNotifyFinish checkData fail");
            // 走重试流程
            IHttpNotifyFailed(session, result);
        } else {
            currentHttp = null;
            currentStep = Step.DOWNFINISH;
            process();
        }
    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int totalSize, HttpResult result) {
        LogMgr.logWarn("Tag", "IHttpNotifyStart");
        if (task == null) {
            KwLog.logInfo(TAG, "IHttpNotifyStart tempTask==null");
            setError(DownloadDelegate.ErrorCode.OTHERS);
            currentStep = Step.FAILED;
            process();
            return;
        }

        LogMgr.logWarn(TAG, "down start");
        if (isNoSpace(totalSize)) {
            setError(DownloadDelegate.ErrorCode.NOSPACE);
            currentStep = Step.FAILED;
            process();
        } else {
            if (infoFile == null || !infoFile.exists()) {
                infoFile = DownCacheMgr.createInfoFile(task.tempPath, task.type, totalSize);
            }
            // Only the first attempt reports the start. A currentSize above 0 means realDownload
            // resumed from a stored position, which is reported as LOCAL_PART rather than NET.
            // Without an anti-stealing result the bitrate is sent as 0.
            if (task.delegate != null && retryTimes == 0) {
            	// 大于0，说明不是从0开始下载的，认为是从本地拿的数据。
                DownloadDelegate.DataSrc dataSrc = currentSize > 0 ? DownloadDelegate.DataSrc.LOCAL_PART : DownloadDelegate.DataSrc.NET;
                notifyStart(totalSize, currentSize, task.antiResult == null ? 0 : task.bitrate, dataSrc);
            }
            this.totalSize = totalSize;
            KwLog.logInfo("applog", "测试播放 timer start");
            
            // The speed ring restarts from zeros for each response.
            for (int i = 0; i < SPEEDSLOT_SIZE; i++) {
                speedSlot[i] = 0;
            }

            nextSpeedSlotPos = 0;
        }

    }

    /**
     * Starts the ticks with an interval of 500 and sets the stall clock; onTimer and
     * checkProgressTimeout use both.
     */
    protected void startTimer() {
        progressNotifyTimer.start(500);
        startTaskTime = System.currentTimeMillis();
    }

    /**
     * True once more than 10000 ms have passed since startTaskTime; a zero clock never times out.
     */
    protected boolean isTimeout() {
    	
    	if (startTaskTime > 0 && System.currentTimeMillis() - startTaskTime > 10 * 1000) {
            KwLog.logInfo(TAG, "超过10s下载速度为0");
            return true;
        }
        return false;
    }

    /**
     * While speed is positive the clock moves forward, so the timeout counts from the last moving
     * sample. With no data or zero speed for over 10 s, the session is cancelled and reported
     * through IHttpNotifyFailed as code -1000, which may retry. Setting startTaskTime to zero
     * stops repeat triggers until startTimer runs again.
     */
    private void checkProgressTimeout() {

        if (speed > 0 && startTaskTime > 0) {
            startTaskTime = System.currentTimeMillis();
        }

        if (currentSize == 0 || speed == 0) {
            // 超过10s时间下载速度为0，认为超时，重试一次
            if (isTimeout()) {
                startTaskTime = 0;
                if (currentHttp != null) {
                    currentHttp.cancel();
                    HttpResult result = currentHttp.httpResult;
                    result.code = -1000;
                    result.message = "请求数据超时";
                    IHttpNotifyFailed(currentHttp, result);
                }
            }
        }
    }

    /**
     * Each chunk saves totalBytes as the resume position in the info file, which realDownload
     * reads on a later attempt. It then updates currentSize and samples progress through onTimer.
     */
    @Override
    public void IHttpNotifyProgress(HttpSession session, int contentLength, int totalBytes, byte[] data, int length) {
        if (App.isExiting()) {
            return;
        }
        if (task == null) {
            KwLog.logInfo(TAG, "IHttpNotifyProgress tempTask==null");
            return;
        }
        DownCacheMgr.saveContinuePos(infoFile, task.type, totalBytes);

        this.currentSize = totalBytes;

        onTimer(null);
    }

    /**
     * Stops from outside; unlike autoStop, it does not call the finish listener.
     */
    protected void stop() {
        LogMgr.logWarn(TAG, "stop");
        clear();
    }

    /**
     * Stops the timer, cancels the HTTP session and the anti-stealing request, marks the task as
     * not running and drops it. It then resets the error, the sizes and the step to WAITING.
     */
    protected void clear() {
        progressNotifyTimer.stop();
        if (currentHttp != null) {
            currentHttp.cancel();
            currentHttp = null;
        }
        if (antiStealing != null) {
            antiStealing.cancel();
        }
        if (task != null) {
            task.running = false;
            task = null;
        }
        KwLog.logInfo(TAG, "clear");
        infoFile = null;
        setError(DownloadDelegate.ErrorCode.SUCCESS);
        totalSize = 0;
        currentSize = 0;
        currentStep = Step.WAITING;
        sendStartNotify = false;
    }

    /**
     * Carries one progress update to DownloadDelegate_Progress on the target handler. Because a
     * single instance is reused, call sends whatever the latest pack stored.
     */
    static final class ProgressRunner extends MessageManager.Runner {
        FinalDownloadTask task;
        int totalSize;
        int currentSize;
        float speed;

        public ProgressRunner pack(FinalDownloadTask task, int totalSize, int currentSize, float speed) {
            this.task = task;
            this.totalSize = totalSize;
            this.currentSize = currentSize;
            this.speed = speed;
            return this;
        }

        @Override
        public void call() {
            if (App.isExiting()) {
                return;
            }
            try {
            	LogMgr.logWarn("ProgressRunner",String.format("taskId:%s taskType:%s ",task.taskID, task.type.toString()));
               
                task.delegate.DownloadDelegate_Progress(task.taskID, task.type.ordinal(), totalSize, currentSize, speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAntiStealingFinished(IAntiStealing antiStealing, boolean success, String errMsg, AntiStealingResult result) {
        LogMgr.logWarn(TAG, "onAntiStealingFinished success downloadcore ");
        if (task == null) {
            KwLog.logInfo(TAG, "onAntiStealingFinished tempTask==null");
            return;
        }
        if (success) {
            LogMgr.logWarn(TAG, "Antistealing success: " + result.url);
            task.antiResult = result;
            String tryToSpeed = result.url;
            tryToSpeed = UrlTranslator.translate(tryToSpeed);
            task.url = tryToSpeed;
            task.format = result.format;
            task.bitrate = result.bitrate;

            {
                // If a finished copy now exists in the cache, the step goes straight to
                // DOWNFINISH. Otherwise the temp path comes from the cache's unfinished file or a
                // fresh strategy path, and a different older temp file is deleted before
                // REALDOWNLOAD.
                DownCacheMgr.DownloadSongInfo downInfo = DownCacheMgr.getFinishedSong(task.type, task.quality, task.music.rid);
                if (downInfo != null) {
                    currentStep = Step.DOWNFINISH;
                } else {
                    String foundTempPath = DownCacheMgr.getUnFinishedSong(task);
                    if (TextUtils.isEmpty(foundTempPath)) {
                        foundTempPath = task.downloadStrategy.createTempPath(task);
                    }
                    if (!TextUtils.isEmpty(task.tempPath) && !foundTempPath.equals(task.tempPath)) {
                        // 删除本地临时文件
                        DownCacheMgr.deleteTempFile(task.tempPath);
                    }
                    task.tempPath = foundTempPath;
                    lastTempPath = foundTempPath;

                    currentStep = Step.REALDOWNLOAD;
                }
            }

        } else {
            LogMgr.logVerbose(TAG, "Antistealing failed");
            ErrorExtraInfo extraInfo = null;
            if (antiStealing != null) {
                extraInfo = new ErrorExtraInfo();
                HttpResult r = antiStealing.getHttpResult();
                if (r != null) {
                    extraInfo.code = r.code;
                    extraInfo.response_code = r.responseCode;
                    extraInfo.message = r.message;
                    extraInfo.exception = r.exception;
                }
                String url = antiStealing.getRequestUrl();
                if (url != null) {
                    extraInfo.url = url;
                    extraInfo.serverIp = HttpUtil.getServerIp(url);
                }
            }
            setError(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED, extraInfo);
            currentStep = Step.FAILED;
        }

        process();
    }

    private String getResProxyUrl() {
        String url = task.url;
        if (url == null) {
            return "";
        }
        try {
            String host = "http://" + getUrlHost();
            url = url.substring(host.length(), url.length());
            url = HttpModule.getBaseUrl() + "/resproxy" + url;
        } catch (Exception e) {
            LogMgr.logInfo(TAG, "getResProxyUrl error: " + task.url);
        }
        return url;
    }

    private String getUrlHost() {
        String url = task.url;
        if (url == null) {
            return "";
        }
        try {
            String prefix = "//";

            int index = url.indexOf(prefix);
            if (index == -1) {
                return task.url;
            }
            index += prefix.length();
            int index2 = url.indexOf("/", index);
            if (index2 == -1) {
                return task.url;
            }
            url = url.substring(index, index2);
        } catch (Exception e) {
            LogMgr.logInfo(TAG, "getUrlHost error: " + task.url);
        }
        return url;
    }

}
