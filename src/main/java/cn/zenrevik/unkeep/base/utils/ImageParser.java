package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;

/**
 * The /pic answer: the picture's URL as plain text, or "NO_PIC" (code 1002) when there is none.
 */
public class ImageParser {

    public static DataResult<String> parse(byte[] data) {
        String text = data == null ? null : StringUtils.decodeUtf8(data).trim();
        return MusicInfoParser.parse("NO_PIC".equalsIgnoreCase(text) ? null : text, t -> t);
    }
}
