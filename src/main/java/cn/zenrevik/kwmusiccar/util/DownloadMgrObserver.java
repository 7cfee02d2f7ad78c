package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.download.bean.DownloadTask;

/**
 * IDownloadMgrObserver for pages: it tells the user whether a download was added (code 0) or
 * why not; the other events do nothing unless a page overrides them.
 */
public class DownloadMgrObserver implements IDownloadMgrObserver {
    @Override
    public void IDownloadObserver_OnListChanged(int count) {
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
    }

    @Override
    public void IDownloadObserver_OnTaskAddResult(Music music, int result, String msg) {
        if (result == 0) {
            KwToastUtil.show(music.name + " " + App.getInstance().getString(R.string.start_downloading));
        } else {
            KwToastUtil.show(music.name + " " + msg);
        }
    }
}
