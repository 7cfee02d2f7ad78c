/*
 * Holds a song-list operation code and the list it acts on. The list id and type are not stored
 * here: they are read from the list on each call.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * Creates (op 4), subscribes (op 1) or unsubscribes (op 2) a cloud song list.
 */
public class MusicListOperationParam extends BaseCloudParam {
    private int op;
    private CloudMusicList musicList;

    public int getOp() {
        return op;
    }

    /**
     * With no list set, this getter gives 0 and getType gives null, for example before
     * setMusicList is called.
     */
    public long getListId() {
        return musicList != null ? musicList.getListId() : 0;
    }

    public String getType() {
        return musicList != null ? musicList.getType() : null;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }
}
