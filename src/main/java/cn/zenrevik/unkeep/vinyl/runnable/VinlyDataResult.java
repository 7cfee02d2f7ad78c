package cn.zenrevik.unkeep.vinyl.runnable;

import cn.zenrevik.base.bean.DataResult;

/**
 * The DataResult of the vinyl requests.
 */
public class VinlyDataResult<T> extends DataResult<T> {
}
