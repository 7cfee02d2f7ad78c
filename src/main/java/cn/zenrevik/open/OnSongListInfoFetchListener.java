package cn.zenrevik.open;

import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives the full info of a song list.
 */
public interface OnSongListInfoFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, SongListMoreInfo info);
}
