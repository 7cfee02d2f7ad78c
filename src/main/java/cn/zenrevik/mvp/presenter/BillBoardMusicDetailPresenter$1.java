/*
 * Listener that routes a fetched music page to its presenter: on success the data goes to
 * handleList, and on failure the result code goes to showErrorCode for conversion.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.KwApiV2Listener;

class BillBoardMusicDetailPresenter$1 implements KwApiV2Listener<KwList<Music>> {
            /**
             * Target of every callback; onResult dereferences it on both paths.
             */
            BillBoardMusicDetailPresenter presenter;

            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (result.success()) {
                    KwList<Music> data = result.getData();
                    presenter.handleList(data);
                } else {
                    presenter.showErrorCode(result.getCode());
                }
            }
        }
