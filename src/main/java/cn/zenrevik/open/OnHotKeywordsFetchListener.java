/*
 * Callback that delivers the hot search keywords as strings, plus the request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * Receives the hot search keywords.
 */
public interface OnHotKeywordsFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, List<String> keywords);
}
