/*
 * Callbacks for the search input page: suggestions and hot words; the generic onError forwards to
 * showError.
 */
package cn.zenrevik.mvp.iview;

import java.util.List;

public interface ISearchView extends IOnlineView {

    void showSuggestions(List<String> list);

    void showHotWords(List<String> list);

    void showError(int error);

    void showEmpty();

    @Override
    default void onError(int state) {
        showError(state);
    }
}
