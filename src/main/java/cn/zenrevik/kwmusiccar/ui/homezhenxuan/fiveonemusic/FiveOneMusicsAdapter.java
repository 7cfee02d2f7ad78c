package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailAdapter;

import java.util.List;

/**
 * Song rows of a 5.1 album, drawn like the VIP song list rows.
 */
public class FiveOneMusicsAdapter extends VipSongListDetailAdapter {

    public void setMusicList(List<Music> musicList) {
        setData(musicList);
    }

    public void release() {
        setData(null);
    }
}
