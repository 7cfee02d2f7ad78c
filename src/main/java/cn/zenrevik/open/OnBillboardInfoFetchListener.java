package cn.zenrevik.open;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives the columns of a billboard, by group name.
 */
public interface OnBillboardInfoFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, LinkedHashMap<String, List<BillboardColumsInfo>> columns);
}
