/*
 * Callbacks for an album's song page; the generic onError is routed to onLoadError with the same
 * state code.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IAlbumMusicDetailView extends IOnlineView {

    void onMusicLoaded(KwList<Music> kwList);

    void onLoadError(int error);

    void onLoadComplete();

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
