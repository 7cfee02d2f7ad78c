/*
 * Loads pages of audio radio albums into the view and, when an album's play button is tapped,
 * fetches that album's songs and hands them to the view to play. Album loading goes through the
 * presenter's loading and error-state path, while the song fetch reports failures only as toasts,
 * so the album list stays on screen. Both pending requests are cancelled in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * Audio radio albums, and the songs of the album whose play button was tapped.
 */
public class RadioAudioPresenter extends OnlinePresenter<RadioAudioView> {
    /**
     * Number of albums asked for per page.
     */
    private static final int PAGE_SIZE = 30;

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

    public void requestAlbumList(int page) {
        showLoading();
        albumsRequest = KwApiV2.fetchZoneAudioRadioMore(page, PAGE_SIZE, new KwApiV2Listener<List<AlbumInfo>>() {
            @Override
            public void onResult(DataResult<List<AlbumInfo>> result) {
                // A failed request passes its code on unchanged; a successful but empty page
                // reports state 3, as the song request below also does.
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().isEmpty()) {
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showAlbums(result.getData());
                }
            }
        });
    }

    /**
     * A failure here keeps the album list on screen and only shows a toast.
     *
     * @param sourcePath page path of the tapped album
     */
    public void requestAlbumMusic(final AlbumInfo albumInfo, int page, int size, String sourcePath) {
        // Each call overwrites musicRequest, so tapping a second album before the first answers
        // leaves both requests running and only the newer one cancelled on destroy.
        musicRequest = KwApiV2.fetchAlbumMusic(albumInfo, page, size, new KwApiV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (!result.success()) {
                    // Unlike the album list, the code goes through convertErrorCode before being
                    // shown.
                    getView().showErrorToast(convertErrorCode(result.getCode()));
                } else if (result.getData() == null || result.getData().size() == 0) {
                    getView().showErrorToast(3);
                } else {
                    // albumInfo is captured by the callback so the view learns which album the
                    // songs belong to.
                    getView().playAlbumMusic(result.getData(), albumInfo);
                }
            }
        });
    }
}
