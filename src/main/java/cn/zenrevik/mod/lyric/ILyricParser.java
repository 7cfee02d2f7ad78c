/*
 * Contract for parsing lyric text into LyricLine lists, either plain or verbatim.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

public interface ILyricParser {
    List<LyricLine> parse(String lyric, boolean decrypt);

    List<LyricLine> parseVerbatim(String lyric, boolean decrypt);
}
