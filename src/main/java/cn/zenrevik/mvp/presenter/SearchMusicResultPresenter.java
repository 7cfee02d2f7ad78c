/*
 * Runs a keyword song search and passes the resulting KwList<Music> to the attached view. search
 * shows loading and, for indexKey -1 only, starts the request held in searchRequest for onDestroy
 * to cancel. A successful result goes through onMusicLoaded, which reports code 3 for a zero
 * total, then showMusic, which skips delivery when no view is attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.ISearchMusicResultView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

public class SearchMusicResultPresenter extends OnlinePresenter<ISearchMusicResultView> {
    private Cancellable searchRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    public void search(int indexKey, String key, int page, int pageSize) {
        showLoading();
        switch (indexKey) {
            case -1:
                // Each new search overwrites searchRequest, so only the latest request is
                // cancelled in onDestroy.
                searchRequest = KwApiV2.searchMusic(key, "", "", page, pageSize, new KwApiV2Listener<KwList<Music>>() {
                    @Override
                    public void onResult(DataResult<KwList<Music>> result) {
                        if (result.success()) {
                            KwList<Music> list = result.getData();
                            onMusicLoaded(list);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
        }

    }

    private void onMusicLoaded(KwList<Music> list) {
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showMusic(list);
    }

    private void showMusic(KwList<Music> list) {
        if (getView() != null) {
            getView().onMusicLoaded(list);
        }
    }

}
