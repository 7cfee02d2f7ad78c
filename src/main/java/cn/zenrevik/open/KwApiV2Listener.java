package cn.zenrevik.open;

import cn.zenrevik.base.bean.DataResult;

/**
 * Receives the result of one KwApiV2 request; code 0 is success.
 */
public interface KwApiV2Listener<T> {

    void onResult(DataResult<T> result);
}
