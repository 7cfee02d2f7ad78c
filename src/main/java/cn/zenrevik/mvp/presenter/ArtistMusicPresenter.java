/*
 * Presenter for the artist page running three independent requests, artist details, follow status
 * and follow or unfollow, each with its own Cancellable that onDestroy cancels. Replies are
 * dropped once the view is gone. Follow results reuse the collect callbacks of IArtistMusicView.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.mvp.iview.IArtistMusicView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;

/**
 * Artist page: full artist info, follow status, and follow or unfollow.
 */
public class ArtistMusicPresenter extends OnlinePresenter<IArtistMusicView> {

    private Cancellable infoRequest;
    private Cancellable statusRequest;
    private Cancellable subscribeRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoRequest != null) {
            infoRequest.cancel();
        }
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (subscribeRequest != null) {
            subscribeRequest.cancel();
        }
    }

    public void loadArtistInfo(long artistId) {
        // The artist is looked up by id alone; the reply carries the full info shown by
        // showArtistInfo.
        infoRequest = KwApiV2.fetchArtistMoreInfo(artistId, new KwApiV2Listener<ArtistInfo>() {
            @Override
            public void onResult(DataResult<ArtistInfo> result) {
                if (getView() == null) {
                    return;
                }
                if (result.success() && result.getData() != null) {
                    getView().showArtistInfo(result.getData());
                } else {
                    // Failures, including a successful reply with null data, go to onCodeError
                    // after convertErrorCode rather than through the shared error routing.
                    getView().onCodeError(convertErrorCode(result.getCode()));
                }
            }
        });
    }

    /**
     * A failed query reaches the view as a null status.
     */
    public void loadCollectStatus(ArtistInfo artistInfo) {
        statusRequest = KwApiV2.fetchCollectStatus(CollectStatusType.Artist, artistInfo.getId(), new KwApiV2Listener<CollectStatusInfo>() {
            @Override
            public void onResult(DataResult<CollectStatusInfo> result) {
                if (getView() != null) {
                    // A failed query and a successful null both reach the view as null.
                    getView().onCollectStatus(result.success() ? result.getData() : null);
                }
            }
        });
    }

    /**
     * @param action 1 关注, 2 取消关注
     */
    public void subscribe(ArtistInfo artistInfo, final int action) {
        subscribeRequest = KwApiV2.subscribeArtist(artistInfo, action, new KwApiV2Listener<Boolean>() {
            @Override
            public void onResult(DataResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                // Only a successful reply carrying TRUE counts; null or FALSE data reports false.
                boolean ok = result.success() && Boolean.TRUE.equals(result.getData());
                // Action 2 is reported as a cancel; every other value, for example 1, as a follow
                // result through onCollectResult.
                if (action == 2) {
                    getView().onCancelCollectResult(ok);
                } else {
                    getView().onCollectResult(ok);
                }
            }
        });
    }
}
