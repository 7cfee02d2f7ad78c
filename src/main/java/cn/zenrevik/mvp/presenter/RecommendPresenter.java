/*
 * Loads hot song lists for the recommend view and, on request, the music of a chosen billboard or
 * song list, in pages of 30. Each kind of request keeps its own Cancellable, so onDestroy can
 * cancel all three. Song lists go through handleSongLists and music goes through handleMusic; both
 * report an empty result as error code 3 and a failed request through showErrorCode.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mvp.iview.IRecommendView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class RecommendPresenter extends OnlinePresenter<IRecommendView> {

    /**
     * Handle of the hot song list fetch; each of the three handles is replaced by the next request
     * of its kind.
     */
    private Cancellable recommendRequest;
    private Cancellable billboardRequest;
    private Cancellable songListRequest;

    private void handleSongLists(KwList<SongListInfo> list) {
        // This check accepts null and tests size, whereas handleMusic tests the total.
        if (list == null || list.size() == 0) {
            showErrorCode(3);
            return;
        }
        showSongLists(list.getList());
    }

    private void handleMusic(KwList<Music> list, BaseQukuItem item, SourceType sourceType) {
        // A total of zero is treated as an error even when the call itself succeeded.
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        if (getView() != null) {
            // The list goes through MusicListUtils.applySourceType with the given source type and
            // true before the view receives it together with the item it came from.
            MusicListUtils.applySourceType(list.getList(), sourceType, true);
            getView().onMusicListLoaded(list.getList(), item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommendRequest != null) {
            recommendRequest.cancel();
        }

        if (billboardRequest != null) {
            billboardRequest.cancel();
        }

        if (songListRequest != null) {
            songListRequest.cancel();
        }

    }



    public void loadRecommend() {
        // The view shows loading first; the request asks for the Hot type with the arguments 0 and
        // 30.
        super.showLoading();
        recommendRequest = KwApiV2.fetchRecommendOrHotSongList(FetchSongListType.Hot,
                0, 30, new KwApiV2Listener<KwList<SongListInfo>>(){
                    @Override
                    public void onResult(DataResult<KwList<SongListInfo>> result) {
                        if (result.success()) {
                            handleSongLists(result.getData());
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
    }

    /**
     * 按榜单或歌单加载歌曲
     */
    public void loadMusic(BaseQukuItem item, int page, SourceType sourceType) {
        // Only BillboardInfo and SongListInfo items start a request; any other item type starts
        // nothing, and no loading state is shown for either branch.
        if (item instanceof BillboardInfo) {
            billboardRequest = KwApiV2.fetchBillbroadMusic((BillboardInfo)item, page, 30,
                    new KwApiV2Listener<KwList<Music>>(){
                        @Override
                        public void onResult(DataResult<KwList<Music>> result) {
                            if (result.success()) {
                                handleMusic(result.getData(), item, sourceType);
                            } else {
                                showErrorCode(result.getCode());
                            }
                        }
                    });
        } else if (item instanceof SongListInfo) {
            // Song list music is fetched by the list's id without filtering.
            songListRequest = KwApiV2.fetchMusicBySongListId(item.getId(), page, 30,
                    FetchSongLitMusicType.NotFilter,
                    new KwApiV2Listener<KwList<Music>>(){
                @Override
                public void onResult(DataResult<KwList<Music>> result) {
                    if (result.success()) {
                        handleMusic(result.getData(), item, sourceType);
                    } else {
                        showErrorCode(result.getCode());
                    }
                }
            });
        }
    }

    /**
     * Receives the plain list taken out of the KwList in handleSongLists.
     */
    protected void showSongLists(List<SongListInfo> list) {
        if (getView() != null) {
            getView().onRecommendListLoaded(list);
        }
    }

}
