/*
 * Drives the search entry screen: it loads a list of hot keywords and fetches keyword suggestions
 * for a typed key. The two requests are held in separate handles, and onDestroy cancels whichever
 * are set. Hot keywords go through the loading and error states, with an empty list turned into
 * code 3. Suggestions bypass both states: a failed suggestion fetch delivers an empty list instead
 * of an error.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.mvp.iview.ISearchView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.Cancellable;

import java.util.ArrayList;
import java.util.List;

public class SearchPresnter extends OnlinePresenter<ISearchView> {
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


    public void fetchHotKeywords() {
        showLoading();
        ArtistTypeV2.values();
        // Asks for 10 hot keywords; the handle is kept so onDestroy can cancel the request.
        hotKeywordsRequest = KwApiV2.fetchHotKeywords(10, new KwApiV2Listener<List<String>>() {
            @Override
            public void onResult(DataResult<List<String>> result) {
                if (result.success()) {
                    List<String> list = result.getData();
                    onHotKeywordsLoaded(list);
                } else {
                    showErrorCode(result.getCode());
                }

            }
        });
    }

    /**
     * No loading state here. Each call cancels the earlier request before storing the new handle,
     * so an older response does not reach the view.
     */
    public void fetchSuggestions(String key) {
        if (searchKeyRequest != null) {
            searchKeyRequest.cancel();
        }
        searchKeyRequest = KwApiV2.searchByKey(key, new KwApiV2Listener<List<String>>() {
            @Override
            public void onResult(DataResult<List<String>> result) {
                // On failure an empty list is passed instead, so the view receives a suggestion
                // list on both paths and never an error state.
                if (result.success()) {
                    List<String> list = result.getData();
                    showSuggestions(list);
                } else {
                    List<String> list = new ArrayList<>();
                    showSuggestions(list);

                }
            }
        });


    }

    private void showSuggestions(List<String> list) {
        if (getView() != null) {
            getView().showSuggestions(list);
        }
    }

    private void onHotKeywordsLoaded(List<String> list) {
        // A successful but empty list reports code 3 instead of reaching the view.
        if (list.size() == 0) {
            showErrorCode(3);
            return;
        }
        showHotKeywords(list);
    }

    private void showHotKeywords(List<String> list) {
        if (getView() != null) {
            getView().showHotWords(list);
        }
    }


}
