package cn.zenrevik.mvp.iview;

/**
 * View of an OnlinePresenter. onLoading and onError are what the presenter calls; a view that names
 * its state methods differently routes them by overriding these defaults.
 */
public interface IOnlineView extends IView {

    default void onLoading() {
    }

    /**
     * @param state 2: 网络错误, 3: 无数据, 6: 未登录, 7: CPU不支持, 其他: 服务器错误
     */
    default void onError(int state) {
        onStateChanged(state);
    }

    default void onStateChanged(int state) {
    }

    default void onStateCleared() {
    }
}
