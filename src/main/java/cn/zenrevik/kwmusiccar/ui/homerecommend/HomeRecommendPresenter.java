/*
 * Loads data for the home recommendation view through KwApiV2 callbacks and hands the results to
 * IHomeRecommendView. loadHomeList fetches the home song lists for showSongLists, and
 * loadPlaylistMusic fetches tracks for a billboard or a song list for playMusicList. On failure
 * the server's code is passed to showErrorCode, and results that arrive after the view is gone are
 * dropped.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

class HomeRecommendPresenter extends OnlinePresenter<IHomeRecommendView> {

    /**
     * A total of 0 with a null or empty list is reported as code 3, which the fragment's showState
     * shows as the empty view.
     */
    private void handleSongListResult(KwList<SongListInfo> songListInfoList) {
        if (songListInfoList.getTotal() == 0) {
            if (songListInfoList.getList() == null || songListInfoList.getList().size() == 0) {
                this.showErrorCode(3);
                return;
            }
        }
        if (getView() == null)
            return;
        getView().showSongLists(songListInfoList);
    }

    /**
     * A result with total 0 is dropped silently, so nothing plays and no error is shown.
     */
    private void handleMusicResult(KwList<Music> musicList, BaseQukuItem item, SourceType sourceType) {
        if (musicList.getTotal() == 0)
            return;
        if (getView() == null)
            return;

        // The page path is attached to each track before playback.
        if (sourceType != null) {
            MusicListUtils.attachSourceType(musicList.getList(), sourceType, true);
        }

        getView().playMusicList(musicList.getList(), item);
    }

    public void loadHomeList() {
        super.showLoading();
        KwApiV2.fetchHomeClassifyList(new KwApiV2Listener<KwList<SongListInfo>>() {
            @Override
            public void onResult(DataResult<KwList<SongListInfo>> result) {
                if (result.success()) {
                    handleSongListResult(result.getData());
                } else {
                    HomeRecommendPresenter.super.showErrorCode(result.getCode());
                }
            }
        });
    }

    /**
     * Picks the request by item type, passing 0 and 30 to either call; an item that is neither a
     * BillboardInfo nor a SongListInfo sends no request.
     */
    public void loadPlaylistMusic(final BaseQukuItem item, int isEnd, final SourceType sourceType) {

        if (item instanceof BillboardInfo) {
            KwApiV2.fetchBillbroadMusic((BillboardInfo) item, 0, 30, new KwApiV2Listener<KwList<Music>>() {
                @Override
                public void onResult(DataResult<KwList<Music>> result) {
                    if (result.success()) {
                        handleMusicResult(result.getData(), item, sourceType);
                    } else {
                        HomeRecommendPresenter.super.showErrorCode(result.getCode());
                    }
                }
            });
        } else if (item instanceof SongListInfo) {
            KwApiV2.fetchMusicBySongListId(item.getId(), 0, 30, FetchSongLitMusicType.NotFilter, new KwApiV2Listener<KwList<Music>>() {
                @Override
                public void onResult(DataResult<KwList<Music>> result) {
                    if (result.success()) {
                        handleMusicResult(result.getData(), item, sourceType);
                    } else {
                        HomeRecommendPresenter.super.showErrorCode(result.getCode());
                    }
                }
            });
        }
    }

}
