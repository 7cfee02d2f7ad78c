package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Result of an OnlineTask: the state, the listing (null on failure) and a message.
 */
public interface OnRequestListener {

    void onRequestFinished(QukuRequestState state, OnlineRootInfo onlineInfo, String extra);
}
