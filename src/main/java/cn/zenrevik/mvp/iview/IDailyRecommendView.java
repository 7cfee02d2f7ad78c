/*
 * Callbacks for the daily recommended songs; onError reports the state through onLoadResult, next
 * to onLoadFinished.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface IDailyRecommendView extends IOnlineView {

    void onLoadResult(int result);

    void onLoadFinished();

    void showMusicList(List<Music> musicList);

    @Override
    default void onError(int state) {
        onLoadResult(state);
    }
}
