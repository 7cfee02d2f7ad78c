package cn.zenrevik.mod.lyric;

/**
 * Word-timed LRC (LRCX): each word carries a "<offset,duration>" tag after the line's time tag.
 * Lines are kept with their line time; the word tags are dropped.
 */
public class VerbatimLyricsParserImpl extends LyricsParserImpl {
    @Override
    protected String cleanText(String text) {
        return text.replaceAll("<\\d+,-?\\d+(,\\d+)?>", "");
    }
}
