/*
 * Handles hot keywords and search suggestions for the search result screen, called into by the
 * listeners in SearchResultPresnter$1 and $2; this is why onHotKeywordsLoaded and showSuggestions
 * are package-private. onDestroy cancels both stored request handles when they are set.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.ISearchResultView;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public class SearchResultPresnter extends OnlinePresenter<ISearchResultView> {
    private Cancellable hotKeywordsRequest;
    private Cancellable searchKeyRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotKeywordsRequest != null) {
            hotKeywordsRequest.cancel();
        }
        if (searchKeyRequest != null) {
            searchKeyRequest.cancel();
        }


    }

    /**
     * An empty list reports code 3 instead of reaching the view.
     */
    final void onHotKeywordsLoaded(List<String> list) {
        if (list.size() == 0) {
            showErrorCode(3);
            return;
        }
        showHotKeywords(list);
    }

    final void showSuggestions(List<String> list) {
        if (getView() != null) {
            getView().onSearchKeysLoaded(list);
        }
    }

    private void showHotKeywords(List<String> list) {
        if (getView() != null) {
            getView().onHotKeywordsLoaded(list);
        }
    }


}
