package cn.zenrevik.service;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;

import java.util.List;

/**
 * The main process's access to the download threads for the user's song downloads.
 */
public class DownloadProxy {
    /** What a download is for; the ordinal travels in download callbacks. */
    public enum DownType {
        SONG, PLAY, PREFETCH, RADIO, TYPE_2496, TYPE_51VOICE, DOWNMV, VIDEO
    }

    /** Download queues: MUSIC serves playback (one task at a time), DOWNLOAD the user's downloads. */
    public enum DownGroup {
        MUSIC, DOWNLOAD
    }

    /** Download qualities, in the order of MusicQuality. */
    public enum Quality {
        Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS
    }

    private final ThreadMessageHandler threadHandler;

    public DownloadProxy(ThreadMessageHandler threadHandler) {
        this.threadHandler = threadHandler;
    }

    /** Queues a song download; the delegate hears of it on the download task thread. */
    public int addDownloadTask(Music music, MusicQuality quality, DownloadDelegate delegate) {
        return DownloadMgr.getInstance(DownGroup.DOWNLOAD).addTask(music, DownType.SONG, quality, delegate,
                threadHandler.getHandler());
    }

    public void removeDownloadTask(int taskId) {
        DownloadMgr.removeTask(taskId);
    }

    /** Deletes the downloaded files of the songs. */
    public void deleteDownloadMusic(List<Music> musics) {
        for (Music music : musics) {
            if (music.filePath != null) {
                KwFileUtils.deleteFile(music.filePath);
            }
        }
    }
}
