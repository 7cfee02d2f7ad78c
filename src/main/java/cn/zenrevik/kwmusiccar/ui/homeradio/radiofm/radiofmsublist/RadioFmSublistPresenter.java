package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * Stations of one category or one city. A network failure (-1004) shows as state 2, any other
 * failure as 4.
 */
public class RadioFmSublistPresenter extends OnlinePresenter<RadioFmSublistView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestCategoryContents(long categoryId) {
        showLoading();
        try {
            request = KwFmApi.fetchFmByCateGory(categoryId, (code, message, contents) -> onContents(code, contents));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    public void requestLocationContents(long locationId) {
        showLoading();
        try {
            request = KwFmApi.fetchFmByLocation(locationId, (code, message, contents) -> onContents(code, contents));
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
