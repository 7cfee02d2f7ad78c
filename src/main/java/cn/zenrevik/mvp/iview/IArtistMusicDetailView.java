/*
 * Callbacks for an artist's song list; the generic onError is forwarded to showError with the
 * state code unchanged.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IArtistMusicDetailView extends IOnlineView {

    void onClearData();

    void showMusicList(KwList<Music> musics);

    void showError(int errorCode);

    @Override
    default void onError(int state) {
        showError(state);
    }
}
