/*
 * Listener that forwards a suggestion result to SearchResultPresnter's showSuggestions, passing an
 * empty list on failure so the view gets a list rather than an error. presenter must be set before
 * onResult runs.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.KwApiV2Listener;

import java.util.ArrayList;
import java.util.List;

class SearchResultPresnter$2 implements KwApiV2Listener<List<String>> {
    SearchResultPresnter presenter;

    @Override
    public void onResult(DataResult<List<String>> dataResult) {
        if (dataResult.success()) {
            List<String> list = dataResult.getData();
            presenter.showSuggestions(list);
        } else {
            List<String> list = new ArrayList<>();
            presenter.showSuggestions(list);

        }
    }
}
