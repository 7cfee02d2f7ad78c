package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

public interface VipSongListView extends IOnlineView {

    void showLoading();

    /**
     * A failed page load: a state view while the list is empty, else a toast.
     */
    void showLoadState(int errorCode);

    /**
     * A failure that is only toasted.
     */
    void showError(int errorCode);

    void showSongList(KwList<VipSongListInfo> musicList);

    void playSongList(KwList<Music> listBean, VipSongListInfo item);

    @Override
    default void onLoading() {
        showLoading();
    }

    @Override
    default void onError(int state) {
        showLoadState(state);
    }
}
