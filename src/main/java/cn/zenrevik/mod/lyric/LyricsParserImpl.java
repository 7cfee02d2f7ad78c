package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC: "[mm:ss.xx]text" lines, several time tags per line allowed; lines without a time tag
 * (title, artist tags) are skipped. The result is sorted by time.
 */
public class LyricsParserImpl implements LyricsParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    @Override
    public ILyrics parseLyrics(String text) {
        List<LyricLine> lines = parseLines(text);
        if (lines.isEmpty()) {
            return null;
        }
        List<String> sentences = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        for (LyricLine line : lines) {
            sentences.add(line.text);
            times.add((int) line.startTime);
        }
        TencentAdLyric lyrics = new TencentAdLyric();
        lyrics.setLines(sentences, times);
        return lyrics;
    }

    /** The timed lines of LRC text, sorted by start time. */
    public List<LyricLine> parseLines(String text) {
        List<LyricLine> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        for (String raw : text.split("\r?\n")) {
            Matcher m = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                if (m.group(3) != null) {
                    String frac = (m.group(3) + "00").substring(0, 3);
                    ms += Long.parseLong(frac);
                }
                times.add(ms);
                end = m.end();
            }
            String sentence = cleanText(raw.substring(end)).trim();
            for (long time : times) {
                lines.add(new LyricLine(time, sentence));
            }
        }
        lines.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        return lines;
    }

    /** The line's text as shown; plain LRC keeps it as it is. */
    protected String cleanText(String text) {
        return text;
    }
}
