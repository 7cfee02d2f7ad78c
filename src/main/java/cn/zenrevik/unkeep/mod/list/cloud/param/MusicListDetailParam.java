package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * A page of a cloud song list's music: pn is the page index from 0, rn the page size.
 */
public class MusicListDetailParam extends BaseCloudParam {
    private CloudMusicList musicList;
    private int pn;
    private int rn;

    public long getListId() {
        return musicList != null ? musicList.getListId() : 0;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }
}
