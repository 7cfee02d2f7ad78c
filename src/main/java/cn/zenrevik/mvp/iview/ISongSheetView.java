/*
 * Callbacks for the song sheet list, with a separate empty state; the generic onError forwards the
 * state to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface ISongSheetView extends IOnlineView {

    void onLoadError(int error);

    void onDataLoaded(List<SongListInfo> data);

    void onLoadEmpty();

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
