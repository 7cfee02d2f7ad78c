/*
 * Starts out as empty TXT lyrics. setAllSentences replaces the lines and keeps the type, while
 * setLines sets lines and start times together and switches the type to LRC. The lists are stored
 * by reference, not copied. getClipLyrics builds a copy with each line cut to the width, and
 * getNowPlaying picks the last line whose start time has been reached.
 */
package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics given as lines with optional start times: an ad's text lyrics (one untimed block) or
 * parsed LRC.
 */
public class TencentAdLyric implements ILyrics {
    private List<String> sentences = new ArrayList<>();
    private List<Integer> startTimes = new ArrayList<>();
    private LyricsDefine.LyricsType type = LyricsDefine.LyricsType.TXT;

    public void setAllSentences(List<String> sentences) {
        this.sentences = sentences;
    }

    /** Timed lines: the lyrics become LRC. */
    public void setLines(List<String> sentences, List<Integer> startTimes) {
        this.sentences = sentences;
        this.startTimes = startTimes;
        this.type = LyricsDefine.LyricsType.LRC;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return type;
    }

    @Override
    public List<String> getAllSentences() {
        return sentences;
    }

    @Override
    public List<Integer> getAllStartTime() {
        return startTimes;
    }

    @Override
    public ILyrics getClipLyrics(int width) {
        // A zero or negative width returns this object itself, not a copy.
        if (width <= 0) {
            return this;
        }
        List<String> clipped = new ArrayList<>();
        for (String s : sentences) {
            clipped.add(s.length() > width ? s.substring(0, width) : s);
        }
        TencentAdLyric clip = new TencentAdLyric();
        clip.sentences = clipped;
        // The clip shares the same start-time list object, so a change through one is seen by the
        // other.
        clip.startTimes = startTimes;
        clip.type = type;
        return clip;
    }

    @Override
    public boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo) {
        int line = -1;
        for (int i = 0; i < startTimes.size() && startTimes.get(i) <= time; i++) {
            line = i;
        }
        if (line < 0) {
            return false;
        }
        long start = startTimes.get(line);
        // The last line has no following start, so end equals start and the percent below becomes
        // 1.
        long end = line + 1 < startTimes.size() ? startTimes.get(line + 1) : start;
        playInfo.nowSentence = line;
        // With start 5000, end 9000 and time 6000: (6000 − 5000) / (9000 − 5000) = 0.25.
        playInfo.sentencePercent = end > start ? (float) (time - start) / (end - start) : 1f;
        return true;
    }
}
