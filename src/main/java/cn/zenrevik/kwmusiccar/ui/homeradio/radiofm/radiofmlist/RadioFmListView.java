/*
 * Callbacks for the FM station list page: the base view's loading event goes to showError and its
 * error event to showState, while fetched stations arrive through showContents.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface RadioFmListView extends IOnlineView {

    void showState(int state);

    /**
     * Shows the loading view while a request is running.
     */
    void showError();

    void showContents(List<FMContent> fmList);

    @Override
    default void onLoading() {
        showError();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
