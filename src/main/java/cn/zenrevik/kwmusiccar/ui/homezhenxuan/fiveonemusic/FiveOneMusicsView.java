/*
 * Declares the view contract for the 5.1 song page. Errors from IOnlineView go to showState, and
 * songs arrive as a KwList through showMusics.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.IOnlineView;

public interface FiveOneMusicsView extends IOnlineView {

    void showLoading();

    void showState(int state);

    void showMusics(KwList<Music> musics);

    @Override
    default void onError(int state) {
        showState(state);
    }
}
