package cn.zenrevik.mod.lyric;

/**
 * Types shared by the lyrics classes.
 */
public class LyricsDefine {
    /** Progress of a lyrics or head-picture fetch; NONE means the song has none. */
    public enum DownloadStatus {
        BEGIN, SUCCESS, FAILED, NONE
    }

    /** LRC has a time per line, LRCX per word, TXT none. */
    public enum LyricsType {
        LRC, LRCX, TXT;

        public boolean isLRCX() {
            return this == LRCX;
        }
    }

    public enum LyricsSearchStatus {
        NONE, SEARCHING, SUCCESS, FAILED
    }

    /** Raw lyrics text as fetched, with its type. */
    public static class LyricsInfo {
        public String lyricsData;
        public LyricsType lyricsType;
    }

    /** Where playback is in the lyrics: the current line and how far into it (0..1). */
    public static class LyricsPlayInfo {
        public int nowSentence;
        public float sentencePercent;
    }

    /** A lyrics search hit. */
    public static class LyricsListItem {
        public String name;
        public String artist;
        public String album;
    }
}
