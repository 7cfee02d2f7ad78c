package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * Where a download is written while running and where it ends up.
 */
public interface IStrategy {
    String createTempPath(FinalDownloadTask task);

    String createSavePath(FinalDownloadTask task);

    /** Moves the finished temp file into place; false if that failed. */
    boolean onSuccess(FinalDownloadTask task);

    float getInitDownloadRate();

    float getPartDownloadRate();
}
