/*
 * Callbacks for a song list's header: collect status, collect and cancel results, and an empty
 * state; onError forwards to onLoadError.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.CollectStatusInfo;

public interface ISongListDetailView extends IOnlineView {

    void onCollectStatus(CollectStatusInfo collectStatusInfo);

    void onCancelCollectResult(boolean result);

    void onCollectResult(boolean result);

    void onLoadEmpty();

    void onLoadError(int error);

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
