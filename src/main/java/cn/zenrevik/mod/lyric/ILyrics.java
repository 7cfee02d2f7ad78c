package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * Parsed lyrics: lines with their start times (ms).
 */
public interface ILyrics {
    LyricsDefine.LyricsType getType();

    List<String> getAllSentences();

    /** Start time (ms) of each line; empty for lyrics without times. */
    List<Integer> getAllStartTime();

    /** The lines cut to fit a view of width characters. */
    ILyrics getClipLyrics(int width);

    /** Fills playInfo for the playback time (ms); false when no line has started yet. */
    boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo);
}
