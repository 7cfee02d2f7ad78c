package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives the album of a music.
 */
public interface OnAlbumFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, AlbumInfo album);
}
