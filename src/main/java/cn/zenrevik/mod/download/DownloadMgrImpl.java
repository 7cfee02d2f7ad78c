/*
 * Holds the download queue in memory. The list of tasks and the map of their qualities change
 * under the lock on tasks, and runningIds maps each started task to the id DownloadProxy returned.
 * addTask persists the song to the unfinished list and starts it. DownloadDelegate callbacks then
 * update progress and state, and on success finish moves the song to the finished list. Each
 * change is reported to OBSERVER_DOWNLOAD observers through MessageManager.asyncNotify.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's download queue. Each task runs through MainService's DownloadProxy; a finished song
 * is moved from the "download.unfinish" list to the "download.finish" list with its file path.
 * Songs the server refuses (paid ones) end as Failed.
 */
public class DownloadMgrImpl implements IDownloadMgr {
    private static final String TAG = "DownloadMgrImpl";

    /**
     * Queue order, head at index 0. Guarded by its own lock.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Presence of a key marks a task as started. It is a synchronized map because the delegate
     * callbacks remove entries.
     */
    private final Map<DownloadTask, Integer> runningIds = Collections.synchronizedMap(new HashMap<>());
    /**
     * The quality each task was queued at, guarded together with tasks.
     */
    private final Map<DownloadTask, MusicQuality> qualities = new HashMap<>();

    /** Songs left unfinished last time come back paused. */
    @Override
    public void init() {
        MusicList unfinished = ModMgr.getListMgr().getList(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName());
        // When there is no unfinished list, nothing is restored.
        if (unfinished == null) {
            return;
        }
        synchronized (tasks) {
            for (Music music : unfinished) {
                DownloadTask task = new DownloadTask();
                task.music = music;
                task.state = DownloadState.Paused;
                tasks.add(task);
                // The quality is not persisted, so restored tasks download at HIGHQUALITY.
                qualities.put(task, MusicQuality.HIGHQUALITY);
            }
        }
    }

    @Override
    public void addTask(final Music music, MusicQuality quality) {
        MusicList finished = getFinishedList();
        String refusal = null;
        // The finished list is checked by rid before the queue. Both refusals report code 1 with a
        // message and add nothing; success reports code 0 with an empty message.
        if (finished != null && finished.findRid(music.rid) >= 0) {
            refusal = "已下载";
        } else if (findTask(music.rid) != null) {
            refusal = "已在下载列表中";
        }
        if (refusal != null) {
            notifyAddResult(music, 1, refusal);
            return;
        }
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.state = DownloadState.Waiting;
        synchronized (tasks) {
            tasks.add(task);
            qualities.put(task, quality);
        }
        // Persisting to the unfinished list is what lets init restore the song after a restart.
        ModMgr.getListMgr().insertMusic(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), listOf(music));
        notifyAddResult(music, 0, "");
        notifyListChanged();
        // The new task starts at once but keeps its place at the tail.
        startTask(task, false);
    }

    /**
     * Matches by rid and returns the first task found, or null.
     */
    private DownloadTask findTask(long rid) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.music.rid == rid) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        synchronized (tasks) {
            // A copy made under the lock, so callers can iterate while the queue changes.
            return new ArrayList<>(tasks);
        }
    }

    @Override
    public MusicList getFinishedList() {
        return ModMgr.getListMgr().getList(ListType.LIST_DOWNLOAD_FINISHED.getTypeName());
    }

    @Override
    public void startTask(final DownloadTask task, boolean first) {
        DownloadProxy proxy = MainService.getDownloadProxy();
        // With no proxy the task keeps its state and does not start. A task that is already
        // running is not started twice.
        if (proxy == null || runningIds.containsKey(task)) {
            return;
        }
        if (first) {
            synchronized (tasks) {
                tasks.remove(task);
                tasks.add(0, task);
            }
        }
        // The task stays Waiting until the Start callback moves it to Downloading.
        setState(task, DownloadState.Waiting);
        MusicQuality quality = qualities.containsKey(task) ? qualities.get(task) : MusicQuality.HIGHQUALITY;
        // The returned proxy id is kept so that pauseTask can remove the download.
        runningIds.put(task, proxy.addDownloadTask(task.music, quality, new DownloadDelegate() {
            @Override
            public void DownloadDelegate_Start(int id, int downloadType, String url, String tempPath, int totalSize,
                    int downloadedSize, int bitrate, DataSrc dataSrc) {
                // The fraction done, for example 3,000,000 of 4,000,000 bytes gives 0.75. An
                // unknown total of 0 gives 0 instead of dividing by zero.
                task.progress = totalSize > 0 ? (float) downloadedSize / totalSize : 0;
                setState(task, DownloadState.Downloading);
            }

            @Override
            public void DownloadDelegate_Progress(int id, int downloadType, int totalSize, int downloadedSize,
                    float speed) {
                // Progress updates notify observers but do not change the state.
                task.progress = totalSize > 0 ? (float) downloadedSize / totalSize : 0;
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnProgressChanged(task);
                    }
                });
            }

            @Override
            public void DownloadDelegate_Finish(int id, int downloadType, ErrorCode err, String savePath,
                    ErrorExtraInfo errorInfo) {
                // The task is removed from runningIds first, so a failed task can be started
                // again.
                runningIds.remove(task);
                if (err == ErrorCode.SUCCESS) {
                    finish(task, savePath);
                } else {
                    KwLog.logWarning(TAG, "download of " + task.music.rid + " failed: " + err);
                    // A failed task stays in the queue and in the unfinished list.
                    setState(task, DownloadState.Failed);
                }
            }
        }));
    }

    /**
     * Removes the task from the queue and persisted lists, then records the song with its file
     * path in the finished list. The Finished state is sent before the list-changed notice, whose
     * size no longer counts this task.
     */
    private void finish(DownloadTask task, String savePath) {
        synchronized (tasks) {
            tasks.remove(task);
            qualities.remove(task);
        }
        task.progress = 1;
        ModMgr.getListMgr().deleteMusicEx(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), listOf(task.music));
        // The file path is set on a clone, so the Music the task holds is not changed.
        Music done = task.music.clone();
        done.filePath = savePath;
        ModMgr.getListMgr().insertMusic(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), listOf(done));
        setState(task, DownloadState.Finished);
        notifyListChanged();
    }

    /**
     * Wraps one song for the ListMgr calls, which take lists.
     */
    private static List<Music> listOf(Music music) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        return list;
    }

    @Override
    public void pauseTask(DownloadTask task) {
        // A task that is not running has no id; it is only marked Paused and stays in the queue.
        Integer id = runningIds.remove(task);
        DownloadProxy proxy = MainService.getDownloadProxy();
        if (id != null && proxy != null) {
            proxy.removeDownloadTask(id);
        }
        setState(task, DownloadState.Paused);
    }

    private void setState(final DownloadTask task, DownloadState state) {
        // The state is set at once, and observers learn of it asynchronously.
        task.state = state;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
    }

    private void notifyAddResult(final Music music, final int code, final String message) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnTaskAddResult(music, code, message);
            }
        });
    }

    private void notifyListChanged() {
        // The size is taken now, not when observers run.
        final int size = getAllTasks().size();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(size);
            }
        });
    }
}
