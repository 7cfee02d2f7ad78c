package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/**
 * 列表管理: the app's song lists by name (local.all, list.temporary, download.finish, 我喜欢听,
 * 最近播放 ...) and by type.
 */
public interface IListMgr {

    MusicList getList(String name);

    List<MusicList> getList(ListType type);

    void insertMusic(String name, List<Music> musics);

    void insertMusic(String name, Music music, int index);

    void insertMusic(String name, List<Music> musics, int index);

    /**
     * Empties the list.
     */
    void deleteMusic(String name);

    void deleteMusic(String name, List<Music> musics);

    void deleteMusic(String name, int index);

    void deleteMusic(String name, int start, int count);

    /**
     * Removes the songs that match the given ones by rid or file (not by identity).
     */
    void deleteMusicEx(String name, List<Music> musics);
}
