/*
 * Loads the 5.1 album list and, after a play tap, the songs of one album, both through KwApiImpV2
 * callbacks. The list load drives the view's loading and error states through showLoading and
 * showErrorCode. A failed song load only produces a tip, so the album list stays on screen. Both
 * pending requests are kept so that onDestroy can cancel them.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.IKwApiV2;
import cn.zenrevik.open.inner.KwApiImpV2;

/**
 * 5.1 surround albums, and the songs of the album whose play button was tapped. KwApiV2 does not
 * expose the 5.1 calls, so the implementation is used directly.
 */
public class FiveOneAlbumPresenter extends OnlinePresenter<FiveOneAlbumView> {
    /**
     * One API instance serves both requests.
     */
    private final IKwApiV2 api = new KwApiImpV2();
    private Cancellable albumsRequest;
    private Cancellable musicRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumsRequest != null) {
            albumsRequest.cancel();
        }
        if (musicRequest != null) {
            musicRequest.cancel();
        }
    }

    public void requestAlbums() {
        showLoading();
        albumsRequest = api.fetchFiveOneVoiceAlbum(new KwApiV2Listener<KwList<AlbumInfo>>() {
            @Override
            public void onResult(DataResult<KwList<AlbumInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().size() == 0) {
                    // A successful but empty album list is reported as code 3.
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().onAlbumsLoaded(result.getData());
                }
            }
        });
    }

    /**
     * @param sourcePath page path of the tapped album
     */
    public void playAlbum(final AlbumInfo albumInfo, String sourcePath) {
        // No loading state is shown for this request. A newer tap overwrites musicRequest, so only
        // the latest request is cancelled on destroy.
        musicRequest = api.fetchFiveOneVoiceMusic(albumInfo, new KwApiV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                // Checked first because every branch below calls the view directly instead of
                // going through showErrorCode.
                if (getView() == null) {
                    return;
                }
                if (!result.success()) {
                    // The server code is passed through convertErrorCode before it reaches the
                    // tip, while the empty case passes 3 directly.
                    getView().showErrorTip(convertErrorCode(result.getCode()));
                } else if (result.getData() == null || result.getData().size() == 0) {
                    getView().showErrorTip(3);
                } else {
                    getView().onMusicsLoaded(result.getData(), albumInfo);
                }
            }
        });
    }
}
