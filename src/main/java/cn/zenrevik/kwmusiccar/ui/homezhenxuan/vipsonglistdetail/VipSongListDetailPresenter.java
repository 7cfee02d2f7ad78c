/*
 * Loads the songs of one VIP song list and reports its collect status, and collects or cancels it.
 * The three requests run independently, and each is kept in its own field so that onDestroy can
 * cancel any that is still pending. Results reach the view through showErrorCode or its callbacks,
 * and null view checks drop results that arrive after the view has gone.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * Songs of one VIP song list, its collect status, and collect or cancel.
 */
public class VipSongListDetailPresenter extends OnlinePresenter<VipSongListDetailView> {

    /**
     * Each field holds only the latest request of its kind.
     */
    private Cancellable musicRequest;
    private Cancellable statusRequest;
    private Cancellable collectRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicRequest != null) {
            musicRequest.cancel();
        }
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (collectRequest != null) {
            collectRequest.cancel();
        }
    }

    /**
     * @param sourcePath page path of the list
     */
    public void loadMusicList(SongListInfo songListInfo, int page, int size, String sourcePath) {
        // sourcePath is not used by this request.
        musicRequest = KwApiV2.fetchMusicBySongListId(songListInfo.getId(), page, size, FetchSongLitMusicType.NotFilter,
                new KwApiV2Listener<KwList<Music>>() {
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

    /**
     * A failed query reaches the view as a null status.
     */
    public void requestCollectStatus(SongListInfo songListInfo) {
        statusRequest = KwApiV2.fetchCollectStatus(CollectStatusType.SongList, songListInfo.getId(), new KwApiV2Listener<CollectStatusInfo>() {
            @Override
            public void onResult(DataResult<CollectStatusInfo> result) {
                if (getView() != null) {
                    getView().onCollectStatus(result.success() ? result.getData() : null);
                }
            }
        });
    }

    /**
     * @param collectType 1 收藏, 2 取消收藏
     */
    public void changeCollect(SongListInfo songListInfo, final int collectType) {
        // The song list id is sent as a string.
        collectRequest = KwApiV2.collectSongList(String.valueOf(songListInfo.getId()), collectType, new KwApiV2Listener<Boolean>() {
            @Override
            public void onResult(DataResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                // A null or false data value counts as failure even when the request itself
                // succeeded.
                boolean ok = result.success() && Boolean.TRUE.equals(result.getData());
                // Only 2 goes to the cancel callback; 1 or any other value is reported as a
                // collect result.
                if (collectType == 2) {
                    getView().onCancelCollectResult(ok);
                } else {
                    getView().onCollectResult(ok);
                }
            }
        });
    }
}
