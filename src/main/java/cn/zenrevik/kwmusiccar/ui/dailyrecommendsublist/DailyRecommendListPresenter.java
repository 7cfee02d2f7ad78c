package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

/**
 * Loads the songs of a daily recommendation tab page by page: tab 0 is "发现" (discovery), tab 1
 * "新热" (new songs). An empty first page counts as "no data" (3); a network failure gives 2.
 */
public class DailyRecommendListPresenter extends BasePresenter<DailyRecommendListView> {
    private Cancellable request;

    /**
     * @param page page index, from 0
     * @param tab  the tab index the page was created with
     */
    public void loadData(int page, int tab) {
        if (page == 0 && getView() != null) {
            getView().showLoading();
        }
        if (request != null) {
            request.cancel();
        }
        KwApiV2Listener<KwList<Music>> listener = this::onResult;
        request = tab == 0 ? KwApiV2.fetchDailyDiscoveryMusic(page, listener) : KwApiV2.fetchDailyNewMusic(page, listener);
    }

    private void onResult(DataResult<KwList<Music>> result) {
        DailyRecommendListView view = getView();
        if (view == null) {
            return;
        }
        if (!result.success()) {
            view.showLoadError(result.getCode() == DataResult.CODE_NO_CONNECT ? 2 : 4);
        } else if (result.getData() == null || result.getData().getList() == null || result.getData().getList().isEmpty()) {
            view.showLoadError(3);
        } else {
            view.showMusicList(result.getData().getList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
