/*
 * Fetches the list of all billboards through KwApiV2, called with the arguments 0 and 10, and
 * hands it to the view. Error code 3 is shown when no usable list is at hand.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.mvp.iview.IBillBoardView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public class BillBoardPresenter extends OnlinePresenter<IBillBoardView> {

    private Cancellable request;
    /**
     * Last list received from a successful fetch; a failed fetch leaves it as it was.
     */
    List<BillboardInfoV2> billboards;

    private void handleBillboards(List<BillboardInfoV2> list) {
        // A null list and an empty list are treated alike.
        if (list == null || list.size() == 0) {
            showErrorCode(3);
            return;
        }
        showBillboards(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadBillboards() {
        super.showLoading();
        request = KwApiV2.fetchAllBandList(
                0,
                10,
                new KwApiV2Listener<List<BillboardInfoV2>>() {
                    @Override
                    public void onResult(DataResult<List<BillboardInfoV2>>
                                                 result) {
                        if (result.success()) {
                            // Only a successful result replaces the stored list, but
                            // handleBillboards runs either way, so a failure with no earlier list
                            // ends as error code 3, while a failure after an earlier success shows
                            // that earlier list again.
                            billboards = result.getData();
                        }
                        handleBillboards(billboards);
                    }
                });
    }

    protected void showBillboards(List<BillboardInfoV2> list) {
        if (getView() != null) {
            getView().showBillboards(list);
        }
    }
}
