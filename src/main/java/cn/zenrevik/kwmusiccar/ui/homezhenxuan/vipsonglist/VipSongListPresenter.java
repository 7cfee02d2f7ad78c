/*
 * Loads pages of VIP song lists for the view and fetches the songs of a list the user starts
 * playing. The song list request needs a VIP zone id, so the first call fetches the zone
 * categories, keeps the first one in zone and then calls itself again with the same page and size.
 * Each later call goes straight to the song list. listRequest and playRequest always hold the
 * latest request of each kind, so onDestroy can cancel whatever is still pending.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.VipZoneListInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.List;

/**
 * Pages of the VIP song lists, and the songs of the list whose play button was tapped.
 */
public class VipSongListPresenter extends OnlinePresenter<VipSongListView> {
    /**
     * Number of songs fetched from the given page when a list is played.
     */
    private static final int PLAY_SIZE = 30;

    /**
     * The VIP zone listed on this page: the first of the server's VIP zone categories.
     */
    private VipZoneListInfo zone;

    /**
     * Holds either the zone category request or the song list request, whichever was started last.
     */
    private Cancellable listRequest;
    private Cancellable playRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
        }
        if (playRequest != null) {
            playRequest.cancel();
        }
    }

    /**
     * Shows loading, then reports through showErrorCode or the view's showSongList; an empty
     * answer gives code 3.
     */
    public void requestSongList(int page, int size) {
        showLoading();
        // The zone is fetched only once per presenter; after that every page reuses it.
        if (zone == null) {
            listRequest = KwApiV2.fetchVipZoneCategory(new KwApiV2Listener<List<VipZoneListInfo>>() {
                @Override
                public void onResult(DataResult<List<VipZoneListInfo>> result) {
                    if (!result.success()) {
                        showErrorCode(result.getCode());
                    } else if (result.getData() == null || result.getData().isEmpty()) {
                        showErrorCode(3);
                    } else {
                        // Only the first category is kept, e.g. a reply of three zones lists only
                        // the first zone's song lists.
                        zone = result.getData().get(0);
                        // Re-entering with the same page and size now takes the song list branch,
                        // and it calls showLoading a second time.
                        requestSongList(page, size);
                    }
                }
            });
            return;
        }
        // Replaces the category request in listRequest, so onDestroy cancels the request that is
        // still running.
        listRequest = KwApiV2.fetchVipSongList(zone.getId(), page, size, new KwApiV2Listener<KwList<VipSongListInfo>>() {
            @Override
            public void onResult(DataResult<KwList<VipSongListInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().size() == 0) {
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showSongList(result.getData());
                }
            }
        });
    }

    /**
     * @param sourcePath page path of the tapped list
     */
    public void requestPlayList(final VipSongListInfo item, int page, String sourcePath) {
        // Unlike the list load, failures here go to the view's showError, which only toasts, so a
        // failed play keeps the list on screen.
        playRequest = KwApiV2.fetchMusicBySongListId(item.getId(), page, PLAY_SIZE, FetchSongLitMusicType.NotFilter,
                new KwApiV2Listener<KwList<Music>>() {
                    @Override
                    public void onResult(DataResult<KwList<Music>> result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!result.success()) {
                            getView().showError(convertErrorCode(result.getCode()));
                        } else if (result.getData() == null || result.getData().size() == 0) {
                            getView().showError(3);
                        } else {
                            getView().playSongList(result.getData(), item);
                        }
                    }
                });
    }
}
