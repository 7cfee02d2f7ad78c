/*
 * The default download strategy for non-song files. The final path is the task's save path, and
 * the data downloads to that path plus ".dat". On success that temp file is moved onto the save
 * path. Both rate getters report 0.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * 下载非歌曲文件时的缺省下载策略，下载临时文件时直接在文件尾部添加.dat,完成后删除.dat
 *
 */
public class FileStrategyBase implements IStrategy {
	/**
	 * 通过保存路径来创建临时路径
	 */
	public static String createTempPath_s(String path)
	{
		// For example, "a.lrc" becomes "a.lrc.dat".
		return path + ".dat";
	}

	@Override
	public String createSavePath(FinalDownloadTask task) {
		return task.savePath;
	}

	@Override
	public String createTempPath(FinalDownloadTask task) {
		return createTempPath_s(task.savePath);
	}

	@Override
	public boolean onSuccess(FinalDownloadTask task) {
		return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
	}

	@Override
	public float getInitDownloadRate() {
		return 0;
	}

	@Override
	public float getPartDownloadRate() {
		return 0;
	}
}
