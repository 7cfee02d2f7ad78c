/*
 * Passes a daily recommendation list to the view, turns an empty list into error code 3 and
 * cancels any pending request when destroyed.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.IDailyRecommendView;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public class DailyRecommendPresenter extends OnlinePresenter<IDailyRecommendView> {

    private Cancellable request;

    /**
     * Package-visible so its listener class can call it; the list must not be null, because size
     * is read directly.
     */
    final void handleList(List<Music> list) {
        if (list.size() == 0) {
            showErrorCode(3);
            return;
        }
        showList(list);
    }

    private void showList(List<Music> list) {
        if (getView() != null) {
             getView().showMusicList(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
