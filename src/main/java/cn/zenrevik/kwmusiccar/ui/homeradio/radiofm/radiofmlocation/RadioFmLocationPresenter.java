package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * Cities that have FM stations. A network failure (-1004) shows as state 2, any other failure as 4.
 */
public class RadioFmLocationPresenter extends OnlinePresenter<RadioFmLocationView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestLocations() {
        showLoading();
        try {
            request = KwFmApi.fetchAllLocation((code, message, locations) -> onLocations(code, locations));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    private void onLocations(int code, List<Location> locations) {
        if (code != 0) {
            showErrorCode(code == -1004 ? 2 : 4);
        } else if (locations == null || locations.isEmpty()) {
            showErrorCode(3);
        } else if (getView() != null) {
            getView().showLocations(locations);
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
