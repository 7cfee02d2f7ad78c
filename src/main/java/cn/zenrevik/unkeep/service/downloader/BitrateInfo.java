/*
 * Maps a MusicQuality to a nominal kbps: FLUENT 48, HIGHQUALITY 128, PERFECT 320 and any other
 * quality 2000. The type argument is not used.
 */
package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;

/**
 * The bitrate (kbps) each quality stands for.
 */
public class BitrateInfo {
    public static int getBitrateNum(MusicQuality quality, DownloadProxy.DownType type) {
        switch (quality) {
            case FLUENT:
                return 48;
            case HIGHQUALITY:
                return 128;
            case PERFECT:
                return 320;
            default:
                return 2000;
        }
    }
}
