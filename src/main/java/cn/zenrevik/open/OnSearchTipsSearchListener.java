package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * Receives the search tips of a keyword.
 */
public interface OnSearchTipsSearchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, List<String> tips);
}
