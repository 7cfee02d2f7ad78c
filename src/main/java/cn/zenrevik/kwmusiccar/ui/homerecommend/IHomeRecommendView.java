/*
 * Declares the view contract for the recommend tab: song lists to show, a music list to start
 * playing together with the item it came from, and loading and error states. The IOnlineView
 * callbacks forward loading and error states through default methods.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface IHomeRecommendView extends IOnlineView {

    void showSongLists(KwList<SongListInfo> result);

    void playMusicList(List<Music> musicList, BaseQukuItem item);

    /**
     * @param stateCode 3: 无数据, 2: 网络错误, 其他: 服务器错误
     */
    void showState(int stateCode);

    void showLoading();

    @Override
    default void onLoading() {
        showLoading();
    }

    @Override
    default void onError(int state) {
        showState(state);
    }
}
