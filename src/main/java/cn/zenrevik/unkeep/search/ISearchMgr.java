package cn.zenrevik.unkeep.search;

import java.util.List;

/**
 * The user's search history.
 */
public interface ISearchMgr {

    void init();

    List<String> getSearchHistory();

    void addSearchHistory(String key);

    void release();

    /** addSearchHistory under the name SearchFragment calls. */
    default void addHistory(String key) {
        addSearchHistory(key);
    }

    /** getSearchHistory under the name SearchFragment calls. */
    default List<String> getHistoryList() {
        return getSearchHistory();
    }
}
