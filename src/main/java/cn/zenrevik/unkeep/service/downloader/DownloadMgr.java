/*
 * Keeps one DownloadMgr per DownGroup in a static EnumMap. addTask builds a FinalDownloadTask and
 * posts the queue change to the core thread. There startNext moves the head of waiting into
 * running and hands it to the group's single DownloadCore. DownloadCore reports back through
 * onTaskFinished, which clears running and starts the next task. init or setDownloadThreadHandler
 * must be called before addTask, because post uses the chosen handler directly.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Download queues, one per DownGroup, each running one task at a time on the download thread.
 * In the MUSIC group (playback) a new task replaces whatever runs or waits; the DOWNLOAD group
 * (the user's downloads) runs its tasks in turn. Files are downloaded whole.
 */
public class DownloadMgr implements DownloadCore.OnTaskFinishedListener {
    private static final String TAG = "DownloadMgr";

    /**
     * The fallback thread, set by init.
     */
    private static ThreadMessageHandler taskThreadHandler;
    /**
     * When set, coreThread prefers this over taskThreadHandler.
     */
    private static ThreadMessageHandler downloadThreadHandler;
    private static final Map<DownloadProxy.DownGroup, DownloadMgr> GROUPS = new EnumMap<>(DownloadProxy.DownGroup.class);
    /**
     * Ids start at 1 and are handed out in order for the process; only newTaskId touches this.
     */
    private static int nextTaskId = 1;

    private final DownloadProxy.DownGroup group;
    /**
     * First in, first out; read and changed only under this instance's lock.
     */
    private final LinkedList<FinalDownloadTask> waiting = new LinkedList<>();
    /**
     * Created on the first startNext, named after the group, and reused for every later task of
     * the group.
     */
    private DownloadCore core;
    private FinalDownloadTask running;

    /** The thread that runs the downloads when no download thread was set. */
    public static void init(ThreadMessageHandler handler) {
        taskThreadHandler = handler;
    }

    /** The thread the downloads run and report on. */
    public static void setDownloadThreadHandler(ThreadMessageHandler handler) {
        downloadThreadHandler = handler;
    }

    public static synchronized DownloadMgr getInstance(DownloadProxy.DownGroup group) {
        DownloadMgr mgr = GROUPS.get(group);
        if (mgr == null) {
            mgr = new DownloadMgr(group);
            GROUPS.put(group, mgr);
        }
        return mgr;
    }

    private DownloadMgr(DownloadProxy.DownGroup group) {
        this.group = group;
    }

    private static ThreadMessageHandler coreThread() {
        // If both are set the download thread wins; if only init ran, the task thread is used.
        return downloadThreadHandler != null ? downloadThreadHandler : taskThreadHandler;
    }

    private static void post(Runnable runnable) {
        coreThread().getHandler().post(runnable);
    }

    /**
     * A static synchronized method locks DownloadMgr.class, the same lock as getInstance and the
     * removeTask loop.
     */
    private static synchronized int newTaskId() {
        return nextTaskId++;
    }

    /** Queues a song download; returns its task id. The delegate hears of it on target. */
    public int addTask(Music music, DownloadProxy.DownType type, MusicQuality quality, DownloadDelegate delegate,
            Handler target) {
        final FinalDownloadTask task = new FinalDownloadTask();
        task.taskID = newTaskId();
        task.music = music;
        task.type = type;
        task.quality = quality;
        task.targetHandler = target;
        // The caller's delegate is wrapped so DownloadCore can report through the AIDL stub
        // interface.
        task.delegate = new DelegateAdapter(delegate);
        KwLog.logInfo(TAG, group + " addTask " + task.taskID + " rid " + music.rid + " " + type);
        // Queueing happens later on the core thread, so the id is returned before the task is
        // queued.
        post(() -> {
            synchronized (DownloadMgr.this) {
                // Example: task 3 runs and task 4 waits; addTask 5 stops 3, drops 4 and then
                // starts 5.
                if (group == DownloadProxy.DownGroup.MUSIC) {
                    waiting.clear();
                    stopRunning();
                }
                waiting.add(task);
            }
            // Called outside the block, but startNext takes the instance lock itself.
            startNext();
        });
        return task.taskID;
    }

    /** Segments are not used: a song downloads whole, so there is never a next part to fetch. */
    public boolean downloadNextPart(float onlinePlayTime, float length) {
        return false;
    }

    /** Stops the task wherever it is queued or running. */
    public static void removeTask(final int taskId) {
        // Without a handler no task can have been queued, so there is nothing to remove.
        if (coreThread() == null) {
            return;
        }
        post(() -> {
            // The class lock keeps GROUPS from changing under the loop when getInstance runs at
            // the same time.
            synchronized (DownloadMgr.class) {
                for (DownloadMgr mgr : GROUPS.values()) {
                    mgr.remove(taskId);
                }
            }
        });
    }

    private synchronized void remove(int taskId) {
        Iterator<FinalDownloadTask> it = waiting.iterator();
        while (it.hasNext()) {
            // Every waiting task with the id is removed, not only the first.
            if (it.next().taskID == taskId) {
                it.remove();
            }
        }
        // Only a running match is stopped and followed by the next task; removing a waiting task
        // leaves the running one alone.
        if (running != null && running.taskID == taskId) {
            stopRunning();
            startNext();
        }
    }

    private void stopRunning() {
        // running is cleared even without a core, so startNext can still take the next task.
        if (core != null && running != null) {
            core.stop();
        }
        running = null;
    }

    private synchronized void startNext() {
        // One task at a time: this does nothing while a task runs or when nothing waits.
        if (running != null || waiting.isEmpty()) {
            return;
        }
        running = waiting.removeFirst();
        if (core == null) {
            core = new DownloadCore(coreThread(), this, group.name());
        }
        core.start(running);
    }

    @Override
    public void onTaskFinished(final FinalDownloadTask task) {
        post(() -> {
            synchronized (DownloadMgr.this) {
                // Compares identity, so a late finish from a stopped and replaced task does not
                // clear the task now running.
                if (running == task) {
                    running = null;
                }
            }
            startNext();
        });
    }

    /** Turns the binder-shaped callbacks (enum ordinals) back into DownloadDelegate calls. */
    private static class DelegateAdapter extends AIDLDownloadDelegate.Stub {
        private final DownloadDelegate delegate;

        DelegateAdapter(DownloadDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize,
                int fileSize, int bitrate, int dataSrc) {
            // The int is turned back into the enum through values()[ordinal]; an ordinal out of
            // range throws ArrayIndexOutOfBoundsException.
            delegate.DownloadDelegate_Start(taskId, downType, url, tempPath, totalSize, fileSize, bitrate,
                    DownloadDelegate.DataSrc.values()[dataSrc]);
        }

        @Override
        public void DownloadDelegate_Progress(int taskId, int downType, int totalSize, int currentSize, float speed) {
            delegate.DownloadDelegate_Progress(taskId, downType, totalSize, currentSize, speed);
        }

        @Override
        public void DownloadDelegate_Finish(int taskId, int downType, int errorCode, String savePath,
                ErrorExtraInfo extraInfo) {
            // The error code is mapped back the same way, by ordinal.
            delegate.DownloadDelegate_Finish(taskId, downType, DownloadDelegate.ErrorCode.values()[errorCode],
                    savePath, extraInfo);
        }
    }
}
