/*
 * Callbacks for MV search results; the generic onError forwards to onLoadFailed, and empty results
 * use onLoadEmpty.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.video.VideoList;

public interface ISearchMVResultView extends IOnlineView {

    void onVideoListLoaded(VideoList videoList);

    void onLoadFailed(int error);

    void onLoadEmpty();

    @Override
    default void onError(int state) {
        onLoadFailed(state);
    }
}
