package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives the album id of a music, -1 when it has none.
 */
public interface OnAlbumIdFetchListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, long albumId);
}
