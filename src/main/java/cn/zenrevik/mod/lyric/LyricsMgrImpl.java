package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

/**
 * Lyrics and head picture of the song being played. When a song starts playing its lyrics and
 * head picture are fetched on worker threads; the runners report back through LyricsSendNotice.
 * Searching other lyrics has no service behind it: a search ends FAILED.
 */
public class LyricsMgrImpl implements ILyricsMgr {
    private Music music;
    private ILyrics lyrics;
    private ILyrics clipLyrics;
    private LyricsDefine.DownloadStatus status = LyricsDefine.DownloadStatus.NONE;
    private LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.NONE;
    private String headPic;
    private LyricsRunner lyricsRunner;
    private ImageRunner imageRunner;

    private final PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music media) {
            if (media != null && !media.equals(music)) {
                downloadLyrics(media);
            }
        }
    };

    @Override
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playObserver);
        cancelRunners();
    }

    /** True if the result is for the song the lyrics are shown for. */
    boolean isCurrent(Music song) {
        return song == music;
    }

    private void cancelRunners() {
        if (lyricsRunner != null) {
            lyricsRunner.cancel();
        }
        if (imageRunner != null) {
            imageRunner.cancel();
        }
    }

    @Override
    public void downloadLyrics(Music music) {
        fetch(music, false);
    }

    private void fetch(Music song, boolean manually) {
        cancelRunners();
        music = song;
        lyrics = null;
        clipLyrics = null;
        headPic = null;
        status = LyricsDefine.DownloadStatus.BEGIN;
        if (song == null) {
            return;
        }
        lyricsRunner = new LyricsRunner(song);
        lyricsRunner.setManually(manually);
        imageRunner = new ImageRunner(song);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, lyricsRunner);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, imageRunner);
    }

    @Override
    public ILyrics getLyrics() {
        return lyrics;
    }

    @Override
    public ILyrics getExtLyrics() {
        return clipLyrics;
    }

    @Override
    public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus() {
        return searchStatus;
    }

    @Override
    public void setLyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics clipLyrics, boolean isManually) {
        this.status = status;
        this.lyrics = lyrics;
        this.clipLyrics = clipLyrics;
    }

    @Override
    public boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo) {
        return lyrics != null && lyrics.getNowPlaying(time, playInfo);
    }

    @Override
    public boolean getExtNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo) {
        return clipLyrics != null && clipLyrics.getNowPlaying(time, playInfo);
    }

    @Override
    public void resetLyrics(Music music) {
        fetch(music, true);
    }

    @Override
    public void resetLyrics(LyricsDefine.LyricsListItem item) {
        resetLyrics(item.name, item.artist, item.album);
    }

    /** Lyrics of another song of that name: fetched for the playing song's rid again. */
    @Override
    public void resetLyrics(String name, String artist, String album) {
        fetch(music, true);
    }

    @Override
    public void searchLyricsList(String name, String artist) {
        searchStatus = LyricsDefine.LyricsSearchStatus.FAILED;
    }

    @Override
    public String getHeadPic() {
        return headPic;
    }

    /** Keeps the path of a fetched picture; BEGIN and FAILED clear it. Returns what is kept. */
    @Override
    public String setHeadPic(LyricsDefine.DownloadStatus status, String path) {
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            headPic = path;
        } else if (status == LyricsDefine.DownloadStatus.BEGIN || status == LyricsDefine.DownloadStatus.FAILED) {
            headPic = null;
        }
        return headPic;
    }
}
