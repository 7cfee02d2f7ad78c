/*
 * Callbacks for one billboard's song list, with a separate empty-data callback; the generic
 * onError maps to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IBillBoardDetailChildView extends IOnlineView {

    void onEmptyData();

    void onLoadError(int errortype);

    void onMusicsLoaded(KwList<Music> musicKwList);

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
