package cn.zenrevik.mod.download.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.download.DownloadState;

/**
 * A song in the download queue: the song, its state and its progress (0 to 1).
 */
public class DownloadTask {
    public Music music;
    public DownloadState state;
    public float progress;
}
