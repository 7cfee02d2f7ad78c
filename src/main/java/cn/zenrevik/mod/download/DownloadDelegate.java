package cn.zenrevik.mod.download;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callbacks of one download task, on the handler the task was added with. Sizes are in bytes.
 */
public interface DownloadDelegate {
    enum ErrorCode {
        SUCCESS, ANTISTEALING_FAILED, NET_ERROR, IO_ERROR, ONLYWIFI, NO_NET, NOSPACE, NO_SDCARD, LIMIT_SPACE, OTHERS
    }

    /** Where the data comes from: a finished local file, a partial one resumed, or the network. */
    enum DataSrc {
        LOCAL_FULL, LOCAL_PART, NET
    }

    void DownloadDelegate_Start(int id, int downloadType, String url, String tempPath, int totalSize,
            int downloadedSize, int bitrate, DataSrc dataSrc);

    void DownloadDelegate_Progress(int id, int downloadType, int totalSize, int downloadedSize, float speed);

    void DownloadDelegate_Finish(int id, int downloadType, ErrorCode err, String savePath, ErrorExtraInfo errorInfo);
}
