/*
 * Fetches the two home radio blocks, music stations and audio stations, as two independent
 * requests from page 0 with SHOW_COUNT items each, and passes each result to its own show method
 * on the view. A request that fails or returns no items clears only its own block and reports no
 * data, so one block can show while the other is empty. Both pending handles are kept so onDestroy
 * can cancel them.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * The two radio blocks of the home radio tab, four stations each (two rows of two).
 */
public class HomeRadioPresenter extends OnlinePresenter<HomeRadioView> {
    /**
     * Four items fill one block of two rows by two.
     */
    private static final int SHOW_COUNT = 4;

    /**
     * Each call overwrites the stored handle, so after a repeated request only the newest one is
     * cancelled on destroy.
     */
    private Cancellable musicRadioRequest;
    private Cancellable audioRadioRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicRadioRequest != null) {
            musicRadioRequest.cancel();
        }
        if (audioRadioRequest != null) {
            audioRadioRequest.cancel();
        }
    }

    public void requestMusicRadio() {
        musicRadioRequest = KwApiV2.fetchZoneMusicRadio(0, SHOW_COUNT, new KwApiV2Listener<List<RadioInfo>>() {
            @Override
            public void onResult(DataResult<List<RadioInfo>> result) {
                // A response arriving after the view has detached is dropped.
                if (getView() == null) {
                    return;
                }
                if (result.success() && result.getData() != null && !result.getData().isEmpty()) {
                    getView().showMusicRadio(result.getData());
                } else {
                    // The block is cleared first so stations from an earlier load don't stay
                    // beside the no-data state; if both requests fail, onNoData is called twice.
                    getView().clearMusicRadioList();
                    getView().onNoData();
                }
            }
        });
    }

    public void requestAudioRadio() {
        audioRadioRequest = KwApiV2.fetchZoneAudioRadio(0, SHOW_COUNT, new KwApiV2Listener<List<RadioInfo>>() {
            @Override
            public void onResult(DataResult<List<RadioInfo>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.success() && result.getData() != null && !result.getData().isEmpty()) {
                    getView().showAudioRadio(result.getData());
                } else {
                    getView().clearAudioRadioList();
                    getView().onNoData();
                }
            }
        });
    }
}
