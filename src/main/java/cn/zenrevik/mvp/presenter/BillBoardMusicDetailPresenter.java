/*
 * Presenter for a billboard music detail view. handleList is package-visible so its listener class
 * can call it; it rejects a page whose total is zero with error code 3 and otherwise passes the
 * page to showList. onDestroy cancels any pending request.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.IBillBoardDetailMusicView;
import cn.zenrevik.open.base.Cancellable;

public class BillBoardMusicDetailPresenter extends OnlinePresenter<IBillBoardDetailMusicView> {

    private Cancellable request;

    final void handleList(KwList<Music> list) {
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showList(list);
    }


    private void showList(KwList<Music> list) {
        getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
