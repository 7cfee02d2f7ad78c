/*
 * Download callbacks: the task count when the list changes, a DownloadTask when progress or state
 * changes, and a Music with a result code and message when a task is added.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.download.bean.DownloadTask;

public interface IDownloadMgrObserver extends IObserverBase {
    void IDownloadObserver_OnListChanged(int count);

    void IDownloadObserver_OnProgressChanged(DownloadTask task);

    void IDownloadObserver_OnStateChanged(DownloadTask task);

    void IDownloadObserver_OnTaskAddResult(Music music, int result, String msg);
}
