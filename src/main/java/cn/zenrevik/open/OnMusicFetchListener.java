/*
 * Callback that delivers a single Music together with the request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives one music.
 */
public interface OnMusicFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, Music music);
}
