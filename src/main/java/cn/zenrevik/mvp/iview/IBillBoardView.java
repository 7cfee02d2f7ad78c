/*
 * Callbacks for the billboard list page; errors and other load states share onLoadStateChanged,
 * which onError forwards to.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

public interface IBillBoardView extends IOnlineView {

    void onLoadStateChanged(int loadState);

    void onLoadFinished();

    void showBillboards(List<BillboardInfoV2> billboards);

    @Override
    default void onError(int state) {
        onLoadStateChanged(state);
    }
}
