package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;

import java.util.List;

/**
 * The hot search words: an array of text.
 */
public class HotWordsParser {

    public static DataResult<List<String>> parse(byte[] data) {
        return SearchTipsParser.parse(data == null ? null : StringUtils.decodeUtf8(data));
    }
}
