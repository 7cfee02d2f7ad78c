/*
 * Callback that receives the hot category tags as quku items, with the request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * Receives the hot category tags.
 */
public interface OnCategoriesHotTagListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, List<BaseQukuItem> tags);
}
