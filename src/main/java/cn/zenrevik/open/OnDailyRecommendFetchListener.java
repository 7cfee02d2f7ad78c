/*
 * Callback that receives the daily recommended music list along with the request state and its
 * message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * Receives the daily recommended music.
 */
public interface OnDailyRecommendFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, List<Music> musics);
}
