package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * Receives the full info of an artist.
 */
public interface OnMoreArtistInfoListener extends KwApiListener {

    void onFetch(QukuRequestState state, String message, ArtistMoreInfo info);
}
