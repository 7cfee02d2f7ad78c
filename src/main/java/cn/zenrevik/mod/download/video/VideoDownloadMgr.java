package cn.zenrevik.mod.download.video;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * Downloaded MVs. A video is looked up locally before it is streamed.
 */
public abstract class VideoDownloadMgr {
    private static final VideoDownloadMgr INSTANCE = new VideoDownloadMgrImp();

    public static VideoDownloadMgr getDownloadMgr() {
        return INSTANCE;
    }

    /** The task's downloaded file, or null when it was not downloaded. */
    public abstract String getFilePath(FinalDownloadTask task);
}
