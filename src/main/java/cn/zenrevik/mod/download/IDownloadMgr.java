package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.bean.DownloadTask;

import java.util.List;

/**
 * The user's song downloads. Changes are told to MessageID.OBSERVER_DOWNLOAD observers.
 */
public interface IDownloadMgr {
    void init();

    /** Queues the song at the quality; OnTaskAddResult says whether it was added (0) or why not. */
    void addTask(Music music, MusicQuality quality);

    /** The unfinished downloads, in queue order. */
    List<DownloadTask> getAllTasks();

    /** The finished downloads (the "download.finish" list). */
    MusicList getFinishedList();

    /** Starts or resumes the task; first puts it at the head of the queue. */
    void startTask(DownloadTask task, boolean first);

    void pauseTask(DownloadTask task);
}
