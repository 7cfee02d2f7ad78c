/*
 * Requests the artist category list through KwApiV2 and passes it to the view. On failure the raw
 * result code goes to onLoadError.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.mvp.iview.ICategoryArtistView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

public class CategoryArtistPresenter extends OnlinePresenter<ICategoryArtistView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 加载歌手分类
     */
    public void loadArtistCategories() {
        // No loading state is shown first, and the error code is passed on without
        // convertErrorCode. An empty category list is delivered as data, and the handle is kept so
        // onDestroy can cancel it.
        request = KwApiV2.fetchClassifyArtistList(new KwApiV2Listener<KwList<ArtistCategoryInfo>>() {
            @Override
            public void onResult(DataResult<KwList<ArtistCategoryInfo>> result) {
                if (result.success()) {
                    KwList<ArtistCategoryInfo> data = result.getData();
                    if (getView() != null) {
                        getView().showCategories(data);
                    }
                } else {
                    if (getView() != null) {
                        getView().onLoadError(result.getCode());
                    }
                }
            }
        });
    }
}
