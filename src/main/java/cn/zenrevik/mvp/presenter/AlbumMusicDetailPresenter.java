/*
 * Presenter that requests one page of an album's songs through KwApiV2 and sorts the reply into
 * error, empty or loaded. The last request is kept so onDestroy can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.iview.IAlbumMusicDetailView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

/**
 * Loads one page of an album's songs.
 */
public class AlbumMusicDetailPresenter extends OnlinePresenter<IAlbumMusicDetailView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadAlbumMusic(AlbumInfo albumInfo, int page, int size) {
        // Each call replaces the stored handle, so only the most recent request is cancelled on
        // destroy.
        request = KwApiV2.fetchAlbumMusic(albumInfo, page, size, new KwApiV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().getTotal() == 0) {
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().onMusicLoaded(result.getData());
                    getView().onLoadComplete();
                }
            }
        });
    }
}
