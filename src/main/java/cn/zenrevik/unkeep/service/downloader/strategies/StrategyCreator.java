package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.service.DownloadProxy;

/**
 * Songs use the song cache naming; videos are plain files saved where the task says.
 */
public class StrategyCreator {
    public static IStrategy createStrategy(DownloadProxy.DownType type) {
        if (type == DownloadProxy.DownType.DOWNMV || type == DownloadProxy.DownType.VIDEO) {
            return new FileStrategyBase();
        }
        return new MusicStrategyBase();
    }
}
