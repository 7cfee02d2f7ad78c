/*
 * Callbacks for the relax sound-scene list, which overrides both IOnlineView hooks.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

public interface IRelaxView extends IOnlineView {

    void showState(int stateType);

    void showLoading();

    void showRelaxList(DataResult<KwList<SoundSceneInfo>> result);

    /**
     * onLoading maps to showLoading and onError to showState, so the generic hooks drive this
     * view's own methods.
     */
    @Override
    default void onLoading() {
        showLoading();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
