/*
 * Callbacks for the artist category list; onError forwards the state to onLoadError, and
 * onScreenClick is a separate user event.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

public interface ICategoryArtistView extends IOnlineView {

    void showCategories(KwList<ArtistCategoryInfo> list);

    void onLoadError(int state);

    void onScreenClick();

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
