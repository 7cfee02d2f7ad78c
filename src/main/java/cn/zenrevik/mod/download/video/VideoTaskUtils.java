/*
 * Turns a video into a VIDEO file-download task. The save path comes only from the video's id and
 * rate, so the same video at the same rate always maps to the same file.
 */
package cn.zenrevik.mod.download.video;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import cn.zenrevik.unkeep.service.downloader.strategies.FileStrategyBase;

/**
 * Builds the download task of a video: saved in the download directory as {id}_{rate}.mp4.
 */
public class VideoTaskUtils {
    public static FinalDownloadTask videoToTask(Video video) {
        FinalDownloadTask task = new FinalDownloadTask();
        task.type = DownloadProxy.DownType.VIDEO;
        // For example, id 7 and rate 2 give the file name 7_2.mp4 in that directory.
        task.savePath = DirUtils.getDirectory(2) + video.getId() + "_" + video.getRate() + ".mp4";
        task.downloadStrategy = new FileStrategyBase();
        return task;
    }
}
