package cn.zenrevik.kwmusiccar.ad.entity;

import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * The lyric of an audio ad: its URL and whether it is LRC or plain text. AdJsonParse fills url and
 * type; AudioAdLyricsRunner reads them as a and b.
 */
public class AdLyricEntity {
    public String url;
    public LyricsDefine.LyricsType type;

    /** As url. */
    public String a;
    /** As type. */
    public LyricsDefine.LyricsType b;
}
