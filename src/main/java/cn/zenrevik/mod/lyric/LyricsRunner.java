package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;

/**
 * Fetches and parses one song's lyrics on a worker thread ({base}/lrc/{rid}.lrc), then reports
 * through LyricsSendNotice. A cancelled runner reports nothing.
 */
public class LyricsRunner implements Runnable {
    /** The width, in characters, the clipped lyrics are cut to. */
    private static final int LYRICS_VIEW_WIDTH = 24;

    protected final Music song;
    protected volatile boolean cancled = false;
    protected boolean isManually = false;

    public LyricsRunner(Music music) {
        this.song = music;
    }

    public void setManually(boolean manually) {
        isManually = manually;
    }

    public void cancel() {
        cancled = true;
    }

    protected int getLyricsViewWidth() {
        return LYRICS_VIEW_WIDTH;
    }

    @Override
    public void run() {
        if (!cancled) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.BEGIN, isManually);
            getLyrics();
        }
    }

    protected void getLyrics() {
        if (song == null || song.rid <= 0) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
            return;
        }
        HttpSession session = new HttpSession();
        session.setTimeout(15 * 1000L);
        HttpResult result = session.get(HttpModule.getBaseUrl() + "/lrc/" + song.rid + ".lrc");
        if (cancled) {
            return;
        }
        String text = result == null ? null : result.dataToString();
        if (TextUtils.isEmpty(text)) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.FAILED, isManually);
            return;
        }
        ILyrics lyrics = new LyricsParserImpl().parseLyrics(text);
        if (cancled) {
            return;
        }
        if (lyrics == null) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
        } else {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.SUCCESS, lyrics,
                    lyrics.getClipLyrics(getLyricsViewWidth()), isManually);
        }
    }
}
