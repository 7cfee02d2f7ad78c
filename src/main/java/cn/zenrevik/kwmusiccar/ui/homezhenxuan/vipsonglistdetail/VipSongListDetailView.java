/*
 * Callbacks for the VIP song list detail page: the songs, the load state, the collect status and
 * the results of collect or cancel. A failure reported through IOnlineView's onError reaches
 * showLoadState.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

public interface VipSongListDetailView extends IOnlineView {

    void showMusicList(KwList<Music> musicList);

    void showLoadState(int errCode);

    void onCollectStatus(CollectStatusInfo info);

    void onCollectResult(boolean result);

    void onCancelCollectResult(boolean result);

    void onPageCallback();

    @Override
    default void onError(int state) {
        showLoadState(state);
    }
}
