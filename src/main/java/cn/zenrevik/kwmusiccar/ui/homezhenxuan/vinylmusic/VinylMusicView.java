/*
 * Declares the view contract for a vinyl album page. IOnlineView loading goes to hideState and
 * errors go to showState, alongside the album detail and the collect button state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

public interface VinylMusicView extends IOnlineView {

    void showAlbumDetail(VinylAlbumDetailInfo info);

    void showState(int state);

    /**
     * Shows the loading view while the album loads.
     */
    void hideState();

    void updateCollectButton(boolean isCollected);

    @Override
    default void onLoading() {
        hideState();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
