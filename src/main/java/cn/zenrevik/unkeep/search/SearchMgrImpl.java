/*
 * Manages search history only after init: before that, reads return null and adds are ignored, and
 * afterwards both go to static SearchHistoryUtils methods, with the instance serving only as an
 * initialized flag.
 */
package cn.zenrevik.unkeep.search;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

public class SearchMgrImpl implements ISearchMgr {

    private SearchHistoryUtils history = null;

    @Override
    public void init() {
        // Repeated calls keep the first instance.
        if (history == null) {
            history = new SearchHistoryUtils();
        }
    }

    @Override
    public List<String> getSearchHistory() {
        if (history != null) {
            return SearchHistoryUtils.getHistory();
        }
        return null;
    }

    @Override
    public void addSearchHistory(String key) {
        if (history != null) {
            SearchHistoryUtils.addHistory(key);
        }
    }

    @Override
    public void release() {

    }
}
