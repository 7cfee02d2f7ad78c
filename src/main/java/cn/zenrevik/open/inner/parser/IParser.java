package cn.zenrevik.open.inner.parser;

import cn.zenrevik.base.bean.DataResult;

/**
 * Turns the raw body of a KwApiV2 response into a result.
 */
public interface IParser<T> {

    DataResult<T> parse(byte[] bytes);
}
