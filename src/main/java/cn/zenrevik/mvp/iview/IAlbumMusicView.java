/*
 * Callbacks for the album page: album details arrive together with their artist, plus collect
 * status and collect or cancel results.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;

import java.util.List;

public interface IAlbumMusicView extends IOnlineView {

    void onLoadError(int error);

    void onLoadComplete();

    void onCollectResult(boolean result);

    void onCancelCollectResult(boolean result);

    void onCollectStatusLoaded(CollectStatusInfo collectStatusInfo);

    void onArtistLoaded(ArtistInfo artistInfo, List<AlbumInfo> albumInfos);

    void onArtistLoadError(int error);

    /**
     * Generic errors go to onLoadError; artist lookup failures arrive on onArtistLoadError
     * instead.
     */
    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
