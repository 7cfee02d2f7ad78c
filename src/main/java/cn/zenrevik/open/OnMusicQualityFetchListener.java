package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * Receives the musics with their quality resources.
 */
public interface OnMusicQualityFetchListener extends KwApiListener {

    void onFetched(QukuRequestState state, String message, List<Music> musics);
}
