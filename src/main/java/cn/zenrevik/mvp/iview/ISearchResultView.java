package cn.zenrevik.mvp.iview;

import java.util.List;

/**
 * Shared by the search result page and the collection page, which each use a different half of
 * it, so every method has an empty default.
 */
public interface ISearchResultView extends IOnlineView {

    default void onResultsLoaded(List<String> data) {
    }

    default void onSuggestionsLoaded(List<String> data) {
    }

    default void onResultCountChanged(int count) {
    }

    default void onSearchFinished() {
    }

    default void onLoadError(int errorCode) {
    }

    default void onEmptyState() {
    }

    default void onHotKeywordsLoaded(List<String> hotkeys) {
    }

    default void onSearchKeysLoaded(List<String> searchKeys) {
    }

    @Override
    default void onError(int state) {
        onLoadError(state);
    }
}
