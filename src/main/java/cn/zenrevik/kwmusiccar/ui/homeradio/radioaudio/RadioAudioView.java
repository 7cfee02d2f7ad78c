/*
 * Callbacks for the audio radio page; the two default methods send the base view's loading and
 * error events to this page's own loading and error states, apart from the toast used when a song
 * fetch fails.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface RadioAudioView extends IOnlineView {

    void showLoadingState();

    void showErrorState(int state);

    void showErrorToast(int state);

    void showAlbums(List<AlbumInfo> list);

    void playAlbumMusic(KwList<Music> kwList, AlbumInfo albumInfo);

    @Override
    default void onLoading() {
        showLoadingState();
    }

    @Override
    default void onError(int state) {
        showErrorState(state);
    }
}
