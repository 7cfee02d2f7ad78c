/*
 * Callbacks for the artist page: artist info, follow status and follow or unfollow results, with
 * errors on two channels.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;

public interface IArtistMusicView extends IOnlineView {

    void showArtistInfo(ArtistInfo info);

    void onCollectResult(boolean success);

    void onCancelCollectResult(boolean success);

    void onCodeError(int errorCode);

    void showError(int errorCode);

    void showArtistList(KwList<ArtistInfo> artistInfoKwList);

    void onClearData();

    void onCollectStatus(CollectStatusInfo info);

    /**
     * Generic errors reach showError; onCodeError is called directly by the presenter when the
     * artist info load fails.
     */
    @Override
    default void onError(int state) {
        showError(state);
    }
}
