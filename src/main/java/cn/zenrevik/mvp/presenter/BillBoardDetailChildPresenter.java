/*
 * Loads one page of a billboard's music through KwApiV2 and forwards it to the attached view. An
 * empty page is reported as error code 3, and a failed request is reported by its result code
 * after conversion in OnlinePresenter.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.mvp.iview.IBillBoardDetailChildView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

public class BillBoardDetailChildPresenter extends OnlinePresenter<IBillBoardDetailChildView> {

    /**
     * Handle of the latest fetch, kept so onDestroy can cancel it; each new load overwrites it.
     */
    private Cancellable request;

    private void handleList(KwList<Music> list) {
        // A total of zero counts as an error instead of an empty list being shown.
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showList(list);
    }

    private void showList(KwList<Music> list) {
        if (getView() != null) {
            getView().onMusicsLoaded(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadBillboardMusic(BillboardInfo info, int page, int size) {
        super.showLoading();
        // The loading state is shown before the request starts; the callback then takes either the
        // success path through handleList or the error path.
        request = KwApiV2.fetchBandListInfo(info.getId(), page, size, new KwApiV2Listener<KwList<Music>>() {
                    @Override
                    public void onResult(DataResult<KwList<Music>> result) {
                        if (result.success()) {
                            KwList<Music> data = result.getData();
                            handleList(data);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
    }
}
