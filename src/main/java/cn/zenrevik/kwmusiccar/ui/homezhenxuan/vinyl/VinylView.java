/*
 * Declares the view contract for the vinyl album list. Default methods route loading to
 * showLoading and error states to showState.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface VinylView extends IOnlineView {

    void showLoading();

    void showState(int state);

    void showAlbums(List<VinylAlbumInfo> albums);

    @Override
    default void onLoading() {
        showLoading();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
