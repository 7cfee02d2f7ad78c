/*
 * Billboard detail view whose errors arrive as load-state changes through onLoadStateChanged.
 */
package cn.zenrevik.mvp.iview;

public interface IBillBoardDetailMusicView extends IOnlineView {

    void onLoadStateChanged(int loadState);

    void onLoadFinished();

    @Override
    default void onError(int state) {
        onLoadStateChanged(state);
    }
}
