/*
 * Listener that forwards a hot-keyword result to SearchResultPresnter: success goes to
 * onHotKeywordsLoaded, failure to showErrorCode with the result's code. presenter must be set
 * before a result arrives.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.KwApiV2Listener;

import java.util.List;

class SearchResultPresnter$1 implements KwApiV2Listener<List<String>> {
    SearchResultPresnter presenter;

    @Override
    public void onResult(DataResult<List<String>> dataResult) {
        if (dataResult.success()) {
            List<String> list = dataResult.getData();
            presenter.onHotKeywordsLoaded(list);
        } else {
            presenter.showErrorCode(dataResult.getCode());
        }
    }
}
