/*
 * Callbacks for one page of category artists; the generic onError is forwarded to onLoadError with
 * the state unchanged.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface IArtistView extends IOnlineView {

    void onLoadError(int state);

    void onScreenClick();

    void showArtists(KwList<ArtistInfo> list);

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
