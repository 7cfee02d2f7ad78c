package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.download.bean.DownloadTask;

/**
 * A row of the download pages: a running task (downLoading) or a finished song. Two beans are
 * equal when they hold the same task and song in the same state, so an event for a row already
 * shown finds that row.
 */
public class DownloadMusicBean {
    private DownloadTask downloadTask;
    private Music music;
    private boolean downLoading;

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadMusicBean)) {
            return false;
        }
        DownloadMusicBean other = (DownloadMusicBean) o;
        return downLoading == other.downLoading && downloadTask == other.downloadTask
                && (music == null ? other.music == null : music.equals(other.music));
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(downloadTask) * 31 + (music == null ? 0 : music.hashCode());
    }
}
