/*
 * Fetches a page of song lists by a category's tag id and passes that page's list to the view.
 * Errors go through showErrorCode, and onDestroy cancels the latest request.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongSheetView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

/**
 * Loads one page of the song lists under a category tag.
 */
public class SongSheetPresenter extends OnlinePresenter<ISongSheetView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * An empty first page shows error 3; an empty later page is passed on, which ends loading.
     */
    public void loadSongSheets(CategoryListInfo categoryInfo, final int page, int size) {
        request = KwApiV2.fetchSongListByTag(categoryInfo.getId(), page, size, new KwApiV2Listener<KwList<SongListInfo>>() {
            @Override
            public void onResult(DataResult<KwList<SongListInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (page == 0 && (result.getData() == null || result.getData().size() == 0)) {
                    showErrorCode(3);
                } else if (getView() != null && result.getData() != null) {
                    getView().onDataLoaded(result.getData().getList());
                }
            }
        });
    }
}
