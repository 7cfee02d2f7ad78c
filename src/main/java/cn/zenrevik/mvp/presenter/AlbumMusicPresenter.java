/*
 * Presenter for the album page that chains two requests, album details and then the artist of the
 * first returned album, and runs collect-status and collect or cancel requests alongside. Each
 * kind of request keeps its own Cancellable, which onDestroy cancels; a later call of the same
 * kind overwrites its handle. Callbacks that touch the view check for a detached view first.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.mvp.iview.IAlbumMusicView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;

import java.util.List;

/**
 * Album page: the album's details with its artist, its collect status, and collect or cancel.
 */
public class AlbumMusicPresenter extends OnlinePresenter<IAlbumMusicView> {

    private Cancellable albumRequest;
    private Cancellable artistRequest;
    private Cancellable statusRequest;
    private Cancellable collectRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(albumRequest);
        cancel(artistRequest);
        cancel(statusRequest);
        cancel(collectRequest);
    }

    private void cancel(Cancellable request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * The album details come first; the artist named by the first album is then fetched and both
     * reach the view together.
     */
    public void loadAlbumDetails(AlbumInfo albumInfo) {
        // Only this album's id is sent, as a one-element array; the reply is a list of albums.
        albumRequest = KwApiV2.fetchAlbumMoreInfo(new long[]{albumInfo.getId()}, new KwApiV2Listener<List<AlbumInfo>>() {
            @Override
            public void onResult(DataResult<List<AlbumInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().isEmpty()) {
                    showErrorCode(3);
                } else {
                    // A non-empty list goes on to the artist request, so the view gets the albums
                    // only together with their artist.
                    loadArtist(result.getData());
                }
            }
        });
    }

    private void loadArtist(final List<AlbumInfo> albums) {
        // The artist id comes from the first album only; the whole list is captured by the
        // callback and handed to onArtistLoaded unchanged.
        artistRequest = KwApiV2.fetchArtistMoreInfo(albums.get(0).getArtistID(), new KwApiV2Listener<ArtistInfo>() {
            @Override
            public void onResult(DataResult<ArtistInfo> result) {
                if (getView() == null) {
                    return;
                }
                if (result.success() && result.getData() != null) {
                    getView().onArtistLoaded(result.getData(), albums);
                    getView().onLoadComplete();
                } else {
                    // An artist failure, including a success with null data, goes to
                    // onArtistLoadError after convertErrorCode, not through showErrorCode.
                    getView().onArtistLoadError(convertErrorCode(result.getCode()));
                }
            }
        });
    }

    /**
     * A failed query reaches the view as a null status.
     */
    public void loadCollectStatus(AlbumInfo albumInfo) {
        statusRequest = KwApiV2.fetchCollectStatus(CollectStatusType.Album, albumInfo.getId(), new KwApiV2Listener<CollectStatusInfo>() {
            @Override
            public void onResult(DataResult<CollectStatusInfo> result) {
                if (getView() != null) {
                    // Success passes the data as is, possibly null; a failure also shows as null,
                    // so the view cannot tell them apart.
                    getView().onCollectStatusLoaded(result.success() ? result.getData() : null);
                }
            }
        });
    }

    /**
     * @param oper 1 收藏, 2 取消收藏
     */
    public void collectAlbum(AlbumInfo albumInfo, final int oper) {
        collectRequest = KwApiV2.collectAlbum(String.valueOf(albumInfo.getId()), oper, new KwApiV2Listener<Boolean>() {
            @Override
            public void onResult(DataResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                // Success needs both a successful reply and a data value of TRUE; a null or FALSE
                // payload counts as failure.
                boolean ok = result.success() && Boolean.TRUE.equals(result.getData());
                // Any oper other than 2, for example 1, is reported as a collect result.
                if (oper == 2) {
                    getView().onCancelCollectResult(ok);
                } else {
                    getView().onCollectResult(ok);
                }
            }
        });
    }
}
