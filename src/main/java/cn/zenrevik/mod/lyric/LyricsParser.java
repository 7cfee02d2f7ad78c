package cn.zenrevik.mod.lyric;

/**
 * Turns fetched lyrics text into ILyrics; null when the text holds no lyrics.
 */
public interface LyricsParser {
    ILyrics parseLyrics(String text);
}
