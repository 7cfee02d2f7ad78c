/*
 * Callbacks for a song list's tracks, plus a user-change event; the generic onError forwards the
 * state to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface ISongListDetailChildView extends IOnlineView {

    void onUserChanged();

    void onLoadError(int errorType);

    void onLoadSuccess(KwList<Music> musicKwList);

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
