/*
 * Callbacks for recommendations: song lists, and the songs of one chosen item together with that
 * item. The generic onError is forwarded to onLoadFailed.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface IRecommendView extends IOnlineView {

    void onLoadFailed(int errorCode);

    void onRecommendListLoaded(List<SongListInfo> songList);

    void onMusicListLoaded(List<Music> musicList, BaseQukuItem qukuItem);

    @Override
    default void onError(int state) {
        onLoadFailed(state);
    }
}
