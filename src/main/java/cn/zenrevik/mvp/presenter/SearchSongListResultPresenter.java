/*
 * Fetches a page of song lists for the search result view and reports either the list or an error
 * code through the OnlinePresenter helpers. search shows loading, then picks a source by type.
 * Both sources feed onSongListsLoaded, which turns an empty result into error 3 before the view
 * sees it. Only the key-search request is held in searchRequest, which onDestroy cancels.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.ISearchSongListResultView;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list results. The type picks the source: online key search (-1) or the user's collected
 * song lists (16); any other type never reports back.
 */
public class SearchSongListResultPresenter extends OnlinePresenter<ISearchSongListResultView> {

    /**
     * Each key search replaces this handle, so onDestroy cancels only the most recent one.
     */
    private Cancellable searchRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    public void search(int type, String key, int page, int size) {
        showLoading();
        switch (type) {
            case -1:
                // A failed result forwards the server's own code. A successful one goes to
                // onSongListsLoaded even if its data is null, since that method handles null.
                searchRequest = KwApiV2.fetchSongListByKey(key, page, size, new KwApiV2Listener<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(DataResult<KwList<SongListInfo>> result) {
                        if (result.success()) {
                            onSongListsLoaded(result.getData());
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                // The favourite manager returns collected song lists in sections. This callback
                // flattens them into a KwList so that both sources share onSongListsLoaded.
                ModMgr.getUserFavoriteMgr().fetchUserFavorite(FavoriteType.SongList, page, size, new KwApi.OnFetchListener() {
                    @Override
                    public void onFetched(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                        // A null root also counts as failure, so the loops below never read a null
                        // root. The request state, not an error code, is what gets shown.
                        if (state != QukuRequestState.SUCCESS || rootInfo == null) {
                            showErrorState(state);
                            return;
                        }
                        List<SongListInfo> songLists = new ArrayList<>();
                        for (BaseOnlineSection section : rootInfo.getOnlineSections()) {
                            for (BaseQukuItem item : section.getOnlineInfos()) {
                                if (item instanceof SongListInfo) {
                                    songLists.add((SongListInfo) item);
                                }
                            }
                        }
                        KwList<SongListInfo> list = new KwList<>();
                        list.setList(songLists);
                        // The total is the count kept on this page, not a server-wide count. For
                        // example, a page holding only items of other kinds gives total 0 and so
                        // error 3.
                        list.setTotal(songLists.size());
                        onSongListsLoaded(list);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A zero total shows error 3 instead of an empty list.
     */
    private void onSongListsLoaded(KwList<SongListInfo> list) {
        if (list == null || list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        // The view may be detached by the time the request answers; in that case the result is
        // dropped.
        if (getView() != null) {
            getView().onSongListLoaded(list);
        }
    }
}
