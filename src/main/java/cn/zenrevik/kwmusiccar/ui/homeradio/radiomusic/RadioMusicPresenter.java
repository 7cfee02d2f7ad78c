/*
 * Loads one page of music radio stations from KwApiV2 and reports loading, an error code or the
 * station list to the attached view. The pending request is kept so that onDestroy can cancel it.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * All music radio stations.
 */
public class RadioMusicPresenter extends OnlinePresenter<RadioMusicView> {
    /**
     * Number of stations asked for in each page request.
     */
    private static final int PAGE_SIZE = 30;

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestRadios(int page) {
        showLoading();
        // Each call replaces the held request, so only the latest one is cancelled on destroy.
        request = KwApiV2.fetchZoneMusicRadioMore(page, PAGE_SIZE, new KwApiV2Listener<List<RadioInfo>>() {
            @Override
            public void onResult(DataResult<List<RadioInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().isEmpty()) {
                    // A successful but empty result is reported as code 3, the no-data state.
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showRadios(result.getData());
                }
            }
        });
    }
}
