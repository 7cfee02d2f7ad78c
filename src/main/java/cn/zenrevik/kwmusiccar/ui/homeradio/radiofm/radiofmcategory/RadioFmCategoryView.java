/*
 * Callbacks for the FM category page: the base view's loading event is routed to showError and its
 * error event to showState, while fetched categories arrive through showContents.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface RadioFmCategoryView extends IOnlineView {

    /**
     * Shows the loading view while a request is running.
     */
    void showError();

    void showContents(List<FmCategory> categories);

    void showState(int state);

    @Override
    default void onLoading() {
        showError();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
