/*
 * Requests one page of a song list's music by the list's id, with no filtering. It hands the page
 * to the view or reports an error code, and onDestroy cancels the pending request.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongListDetailChildView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * Loads one page of a song list's songs.
 */
public class SongListDetailChildPresenter extends OnlinePresenter<ISongListDetailChildView> {

    /**
     * Each loadSongList call replaces this handle, so only the latest page request is cancelled on
     * destroy.
     */
    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void loadSongList(SongListInfo songListInfo, int page, int size) {
        request = KwApiV2.fetchMusicBySongListId(songListInfo.getId(), page, size, FetchSongLitMusicType.NotFilter,
                new KwApiV2Listener<KwList<Music>>() {
                    @Override
                    public void onResult(DataResult<KwList<Music>> result) {
                        // A server failure keeps its own code, while a successful but null or
                        // empty page becomes error 3. Only a non-empty page with an attached view
                        // reaches onLoadSuccess.
                        if (!result.success()) {
                            showErrorCode(result.getCode());
                        } else if (result.getData() == null || result.getData().getTotal() == 0) {
                            showErrorCode(3);
                        } else if (getView() != null) {
                            getView().onLoadSuccess(result.getData());
                        }
                    }
                });
    }
}
