/*
 * Callbacks for song-list search results, with their own empty state; the generic onError forwards
 * the state code to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

public interface ISearchSongListResultView extends IOnlineView {

    void onSongListLoaded(KwList<SongListInfo> kwList);

    void onLoadError(int errorCode);

    void onEmptyState();

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
