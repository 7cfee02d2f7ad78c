package cn.zenrevik.mod.download.video;

import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * A video counts as downloaded when its file exists at the task's save path.
 */
public class VideoDownloadMgrImp extends VideoDownloadMgr {
    @Override
    public String getFilePath(FinalDownloadTask task) {
        return task != null && KwFileUtils.isExist(task.savePath) ? task.savePath : null;
    }
}
