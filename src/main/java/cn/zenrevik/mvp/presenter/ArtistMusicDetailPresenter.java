/*
 * Presenter that requests one page of an artist's songs sorted by SortArtistAlbumType.Hot and
 * routes the reply to an error state, the no-data state or showMusicList. onDestroy cancels the
 * last stored request.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.mvp.iview.IArtistMusicDetailView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.SortArtistAlbumType;

/**
 * Loads one page of an artist's songs, hottest first.
 */
public class ArtistMusicDetailPresenter extends OnlinePresenter<IArtistMusicDetailView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadArtistMusic(ArtistInfo artistInfo, int page, int size) {
        // Each call overwrites request, so an earlier page's request can no longer be cancelled
        // from here.
        request = KwApiV2.fetchArtistMusic(artistInfo, SortArtistAlbumType.Hot, page, size, new KwApiV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().getTotal() == 0) {
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showMusicList(result.getData());
                }
            }
        });
    }
}
