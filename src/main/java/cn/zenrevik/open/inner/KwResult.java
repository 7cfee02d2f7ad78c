package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.DataResult;

/**
 * The DataResult of the open API's parsers.
 */
public class KwResult<T> extends DataResult<T> {

    public KwResult() {
    }

    public KwResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }
}
