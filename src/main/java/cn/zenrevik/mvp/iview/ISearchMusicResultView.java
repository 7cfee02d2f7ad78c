/*
 * Callbacks for song search results, with their own empty state; the generic onError forwards the
 * state code to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface ISearchMusicResultView extends IOnlineView {

    void onMusicLoaded(KwList<Music> kwList);

    void onLoadError(int errorCode);

    void onEmptyState();

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
