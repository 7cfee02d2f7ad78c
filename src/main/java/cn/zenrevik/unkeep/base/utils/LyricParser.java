package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;

/**
 * A lyric file (/lrc/{rid}.lrc) as its UTF-8 text.
 */
public class LyricParser {

    public static DataResult<String> parse(byte[] data) {
        return MusicInfoParser.parse(data == null ? null : StringUtils.decodeUtf8(data), t -> t);
    }
}
