/*
 * Runs once per song: run() sends BEGIN unless already cancelled, then getLyrics() either reads an
 * unexpired cache entry keyed by the song's rid or downloads the text with a 15-second timeout. It
 * then picks a parser by searching the text for a word-time tag, and reports NONE, FAILED or
 * SUCCESS with both the full and the clipped lyrics. cancel() may be called from another thread.
 * The flag is checked after the download and again after parsing, so a cancel during parsing still
 * lets the cache write happen but stops the report.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Fetches and parses one song's lyrics on a worker thread ({base}/lrc/{rid}.lrc), then reports
 * through LyricsSendNotice. Fetched lyrics are kept in the lyrics cache (LYRICS_CACHE, which the
 * settings' cache clearing empties) and read from there next time. Lyrics with word times
 * ("<offset,duration>" tags) go through the word-by-word parser. A cancelled runner reports
 * nothing.
 */
public class LyricsRunner implements Runnable {
    /** The width, in characters, the clipped lyrics are cut to. */
    private static final int LYRICS_VIEW_WIDTH = 24;
    private static final String CACHE_CATEGORY = "LYRICS_CACHE";
    /**
     * One week in seconds: 7 × 24 × 60 × 60 = 604800.
     */
    private static final int CACHE_SECONDS = 7 * 24 * 60 * 60;
    /**
     * Matches tags such as "<120,350>", "<0,-1>" or "<0,350,0>": the third number is optional and
     * the second may be negative. One match anywhere in the text is enough to choose the verbatim
     * parser.
     */
    private static final Pattern WORD_TIME = Pattern.compile("<\\d+,-?\\d+(,\\d+)?>");

    protected final Music song;
    /**
     * Volatile because cancel() and run() can run on different threads.
     */
    protected volatile boolean cancled = false;
    /**
     * Carried unchanged into every notice this runner sends.
     */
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

    /**
     * The clip width handed to getClipLyrics; subclasses may override it, and the base returns 24.
     */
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
        // A missing song or a non-positive rid reports NONE without touching the cache or the
        // network.
        if (song == null || song.rid <= 0) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
            return;
        }
        String key = String.valueOf(song.rid);
        // An expired entry is treated as a miss without being read, so cached stays null and the
        // text is cached again after a successful parse.
        byte[] cached = CacheMgr.getInstance().isExpired(CACHE_CATEGORY, key) ? null : CacheMgr.getInstance().read(CACHE_CATEGORY, key);
        String text = cached == null ? null : new String(cached, StandardCharsets.UTF_8);
        if (text == null) {
            HttpSession session = new HttpSession();
            session.setTimeout(15 * 1000L);
            HttpResult result = session.get(HttpModule.getBaseUrl() + "/lrc/" + song.rid + ".lrc");
            // A cancel during the download ends the run silently: no FAILED notice and nothing
            // cached.
            if (cancled) {
                return;
            }
            text = result == null ? null : result.dataToString();
            // A null result, a null body and an empty body all report FAILED; only the network
            // path can report FAILED.
            if (TextUtils.isEmpty(text)) {
                LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.FAILED, isManually);
                return;
            }
        }
        LyricsParser parser = WORD_TIME.matcher(text).find() ? new VerbatimLyricsParserImpl() : new LyricsParserImpl();
        ILyrics lyrics = parser.parseLyrics(text);
        // Only downloaded text that parsed is cached, so a cache hit does not extend its own
        // expiry and unparseable text is fetched again next time.
        if (lyrics != null && cached == null) {
            CacheMgr.getInstance().cache(CACHE_CATEGORY, CACHE_SECONDS, 1, key, text.getBytes(StandardCharsets.UTF_8));
        }
        // Checked after caching, so a cancel here still leaves the entry in the cache.
        if (cancled) {
            return;
        }
        // Text that did not parse reports NONE rather than FAILED, which keeps it apart from a
        // failed download.
        if (lyrics == null) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
        } else {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.SUCCESS, lyrics,
                    lyrics.getClipLyrics(getLyricsViewWidth()), isManually);
        }
    }
}
