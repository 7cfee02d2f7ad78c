/*
 * Callback for the daily recommendation fetch: a successful result's list goes to the presenter's
 * handleList, and a failed result's code goes to showErrorCode.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.KwApiV2Listener;

import java.util.List;

class DailyRecommendPresenter$1 implements KwApiV2Listener<List<Music>> {
            /**
             * Presenter that every call is forwarded to.
             */
            DailyRecommendPresenter presenter;

            @Override
            public void onResult(DataResult<List<Music>> result) {
                if (result.success()) {
                    presenter.handleList(result.getData());
                } else {
                    presenter.showErrorCode(result.getCode());
                }
            }
        }
