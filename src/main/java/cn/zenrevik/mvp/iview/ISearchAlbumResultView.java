/*
 * Callbacks for album search results, with their own empty state; the generic onError forwards the
 * state code to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

public interface ISearchAlbumResultView extends IOnlineView {

    void onLoadError(int errCode);

    void onEmptyState();

    void onAlbumsLoaded(KwList<AlbumInfo> list);

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
