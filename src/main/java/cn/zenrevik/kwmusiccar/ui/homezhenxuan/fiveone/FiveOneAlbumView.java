/*
 * Declares the view contract for the 5.1 album page. List loading and list errors arrive through
 * IOnlineView and go to onLoadStart and onLoadError. Song loads for a tapped album report through
 * onMusicsLoaded or showErrorTip.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

public interface FiveOneAlbumView extends IOnlineView {

    void onLoadStart();

    void onAlbumsLoaded(KwList<AlbumInfo> list);

    void onLoadError(int errorCode);

    /**
     * A failure that is only toasted.
     */
    void showErrorTip(int errorCode);

    void onMusicsLoaded(KwList<Music> result, AlbumInfo albumInfo);

    @Override
    default void onLoading() {
        onLoadStart();
    }

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
