/*
 * Callbacks for the FM city page: the base view's loading event goes to showError and its error
 * event to showState, while fetched cities arrive through showLocations.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface RadioFmLocationView extends IOnlineView {

    void showState(int state);

    /**
     * Shows the loading view while a request is running.
     */
    void showError();

    void showLocations(List<Location> locations);

    @Override
    default void onLoading() {
        showError();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
