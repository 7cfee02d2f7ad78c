package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * FM station categories. A network failure (-1004) shows as state 2, any other failure as 4.
 */
public class RadioFmCategoryPresenter extends OnlinePresenter<RadioFmCategoryView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadCategories() {
        showLoading();
        try {
            request = KwFmApi.fetchFmCategory((code, message, categories) -> onCategories(code, categories));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    private void onCategories(int code, List<FmCategory> categories) {
        if (code != 0) {
            showErrorCode(code == -1004 ? 2 : 4);
        } else if (categories == null || categories.isEmpty()) {
            showErrorCode(3);
        } else if (getView() != null) {
            getView().showContents(categories);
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
