package cn.zenrevik.mod.download;

/**
 * State of a song in the download queue.
 */
public enum DownloadState {
    Waiting, Downloading, Paused, Failed, Finished
}
