/*
 * Queries whether the user collected a song list, and sends collect or uncollect requests. Each
 * outcome reaches the view as a status object or a boolean. The two kinds of request are kept in
 * separate fields, so onDestroy cancels the latest of each independently.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongListDetailView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;

/**
 * Collect status of a song list, and collect or cancel.
 */
public class SongListDetailPresenter extends OnlinePresenter<ISongListDetailView> {

    private Cancellable statusRequest;
    private Cancellable collectRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (collectRequest != null) {
            collectRequest.cancel();
        }
    }

    /**
     * A failed query reaches the view as a null status.
     */
    public void loadCollectStatus(SongListInfo songListInfo) {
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
     * @param type 1 收藏, 2 取消收藏
     */
    public void changeCollectState(SongListInfo songListInfo, final int type) {
        // The id is sent as a string. The view hears success only when the request succeeded and
        // the server returned Boolean.TRUE, so a null or FALSE payload counts as failure.
        collectRequest = KwApiV2.collectSongList(String.valueOf(songListInfo.getId()), type, new KwApiV2Listener<Boolean>() {
            @Override
            public void onResult(DataResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                boolean ok = result.success() && Boolean.TRUE.equals(result.getData());
                // Only type 2 goes to the cancel callback; any other value, including 1, is
                // reported through onCollectResult.
                if (type == 2) {
                    getView().onCancelCollectResult(ok);
                } else {
                    getView().onCollectResult(ok);
                }
            }
        });
    }
}
