package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives the image URL of a music.
 */
public interface OnImageFetchListener extends KwApiListener {

    void onFetched(QukuRequestState state, String message, String imageUrl);
}
