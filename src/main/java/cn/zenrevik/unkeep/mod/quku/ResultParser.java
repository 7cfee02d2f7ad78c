/*
 * Wraps OnlineParser.parseRootInfo so callers get a DataResult with a code and message instead of
 * an exception.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.online.OnlineRootInfo;

/**
 * An online listing as a DataResult: empty text gives 1002, text that is not a listing 3002.
 */
public class ResultParser {

    public static DataResult<OnlineRootInfo> parse(String text) {
        DataResult<OnlineRootInfo> result = new DataResult<>();
        // TextUtils.isEmpty is true for null as well as "", so null text also gets the empty-data
        // code.
        if (TextUtils.isEmpty(text)) {
            result.setCode(DataResult.CODE_DATA_EMPTY);
            result.setMessage(DataResult.MESSAGE_DATA_EMPTY);
            return result;
        }
        try {
            result.setData(OnlineParser.parseRootInfo(text));
        } catch (Exception e) {
            result.setCode(DataResult.CODE_PARSE_EXCEPTION);
            result.setMessage(DataResult.MESSAGE_PARSE_EXCEPTION);
            result.setExtra(e.getMessage());
        }
        return result;
    }
}
