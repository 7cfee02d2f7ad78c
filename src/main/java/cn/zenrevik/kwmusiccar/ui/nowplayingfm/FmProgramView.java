/*
 * View contract for the programme page. Its default methods route the base online view's loading
 * and error callbacks to showLoading and showLoadError, so the generic callbacks reach this page's
 * own methods.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface FmProgramView extends IOnlineView {

    void showLoading();

    void showLoadError(int loadState);

    /**
     * @param currPosition index of the programme on air now
     */
    void showProgramList(List<FmProgramBean.FmProgram> programList, int currPosition);

    @Override
    default void onLoading() {
        showLoading();
    }

    @Override
    default void onError(int state) {
        showLoadError(state);
    }
}
