/*
 * Fetches the songs of one 5.1 album through KwApiImpV2 and hands them to the view, or reports an
 * error code through showErrorCode. The pending request is kept so that onDestroy can cancel it.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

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
 * Songs of one 5.1 album. KwApiV2 does not expose the 5.1 calls, so the implementation is used
 * directly.
 */
public class FiveOneMusicsPresenter extends OnlinePresenter<FiveOneMusicsView> {
    private final IKwApiV2 api = new KwApiImpV2();
    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * @param sourcePath page path of the album
     */
    public void requestMusics(AlbumInfo albumInfo, String sourcePath) {
        // showLoading is not called before this request, so the view gets no loading notice for
        // it.
        request = api.fetchFiveOneVoiceMusic(albumInfo, new KwApiV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().size() == 0) {
                    // A successful but empty song list is reported as code 3, the no-data state.
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showMusics(result.getData());
                }
            }
        });
    }
}
