package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;
import cn.zenrevik.unkeep.service.downloader.strategies.IStrategy;

/**
 * One download as DownloadCore runs it: either a song (music set) or a plain URL (url and
 * savePath set). Callbacks go to delegate on targetHandler.
 */
public class FinalDownloadTask {
    public int taskID;
    public DownloadProxy.DownType type;
    public MusicQuality quality;
    public Music music;
    public String url;
    public String tempPath;
    public String savePath;
    public String format;
    public int bitrate;
    public AntiStealingResult antiResult;
    public IStrategy downloadStrategy;
    public AIDLDownloadDelegate delegate;
    public Handler targetHandler;
    public volatile boolean running;
    public boolean started;
}
