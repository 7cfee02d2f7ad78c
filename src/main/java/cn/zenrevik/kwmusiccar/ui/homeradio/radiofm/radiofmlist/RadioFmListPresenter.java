package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * The user's collected stations, or the national ones. A network failure (-1004) shows as state 2,
 * any other failure as 4.
 */
public class RadioFmListPresenter extends OnlinePresenter<RadioFmListView> {
    /**
     * 国家电台: national stations are listed as the location with this id.
     */
    static final long NATIONAL_LOCATION_ID = 0;

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Page 0 with size 0 asks for the whole list. KwFmApi refuses this call without a login.
     */
    public void loadCollectFm() {
        showLoading();
        try {
            request = KwFmApi.getFmCollectList(0, 0, (code, message, contents) -> onContents(code, contents));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    public void loadNationalFm() {
        showLoading();
        try {
            request = KwFmApi.fetchFmByLocation(NATIONAL_LOCATION_ID, (code, message, contents) -> onContents(code, contents));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    private void onContents(int code, List<FMContent> contents) {
        if (code != 0) {
            showErrorCode(code == -1004 ? 2 : 4);
        } else if (contents == null || contents.isEmpty()) {
            showErrorCode(3);
        } else if (getView() != null) {
            getView().showContents(contents);
        }
    }

    /**
     * KwFmApi refuses by throwing, e.g. without a VIN code: its message is shown and the page gets
     * its error state.
     */
    private void onRefused(RuntimeException refused) {
        KwToastUtil.show(refused.getMessage());
        showErrorCode(4);
    }
}
