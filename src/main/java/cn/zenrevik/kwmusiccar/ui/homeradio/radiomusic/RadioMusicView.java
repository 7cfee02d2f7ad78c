/*
 * Declares the view contract for the music radio list. Default methods send the loading notice to
 * showError and error states to showState, so implementers handle only these three methods.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface RadioMusicView extends IOnlineView {

    void showState(int state);

    /**
     * Shows the loading view while a request is running.
     */
    void showError();

    void showRadios(List<RadioInfo> radios);

    @Override
    default void onLoading() {
        showError();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
