package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * The tracks of one charge check and the action (1 listen, otherwise download) they are checked
 * for.
 */
public class MusicChargeData {
    private final int actionType;
    private final List<Music> musics;

    public MusicChargeData(int actionType, List<Music> musics) {
        this.actionType = actionType;
        this.musics = musics;
    }

    public int getActionType() {
        return actionType;
    }

    public List<Music> getMusics() {
        return musics;
    }
}
