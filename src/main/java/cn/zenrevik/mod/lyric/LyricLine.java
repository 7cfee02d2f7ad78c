package cn.zenrevik.mod.lyric;

/**
 * One lyrics line and the time (ms) it starts.
 */
public class LyricLine {
    public final long startTime;
    public final String text;

    public LyricLine(long startTime, String text) {
        this.startTime = startTime;
        this.text = text;
    }
}
