/*
 * Runs a video search for a search result screen and passes the resulting VideoList to the
 * attached view, or an error code. search shows loading and, for indexKey -1 only, starts the
 * query whose handle onDestroy cancels; onVideosLoaded turns a zero total into code 3 before
 * showVideos delivers it.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.mvp.iview.ISearchMVResultView;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;

public class SearchMVResultPresenter extends OnlinePresenter<ISearchMVResultView> {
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
                searchRequest = KwVideoApi.searchVideo(key, page, pageSize, true, new KwVideoListener<VideoList>() {
                    @Override
                    public void onFetched(int status, String statusMessage, VideoList videoList) {
                        // Success is judged by a non-null list with non-null videos, not by
                        // status; otherwise the status itself is shown as the error code.
                        if (videoList != null && videoList.getVideos() != null) {
                            onVideosLoaded(videoList);
                        }else{
                            showErrorCode(status);
                        }
                    }
                });
                break;
        }

    }

    private void onVideosLoaded(VideoList videoList) {
        if (videoList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showVideos(videoList);
    }

    private void showVideos(VideoList videoList) {
        if (getView() != null) {
            getView().onVideoListLoaded(videoList);
        }
    }
}
