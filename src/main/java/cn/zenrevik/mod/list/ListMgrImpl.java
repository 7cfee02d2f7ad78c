package cn.zenrevik.mod.list;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every song list in memory, loaded once from the tables kwhd_list and kwhd_music. Each
 * change is saved in the background by the list itself and announced on OBSERVER_LIST. The
 * standard lists always exist, so getList never returns null for them.
 */
public class ListMgrImpl implements IListMgr {
    private static final String TAG = "ListMgrImpl";
    private static ListMgrImpl instance;

    private final List<MusicListInner> lists = new CopyOnWriteArrayList<>();

    public static synchronized ListMgrImpl getInstance() {
        if (instance == null) {
            instance = new ListMgrImpl();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            loadFromDatabase();
        } catch (Exception e) {
            KwLog.logError(TAG, "load lists failed: " + e.getMessage());
        }
        for (ListType type : ListType.noLoginListType) {
            if (getInner(type.getTypeName()) == null) {
                lists.add(new MusicListInner(type, type.getTypeName()));
            }
        }
    }

    private void loadFromDatabase() {
        SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        try (Cursor cursor = db.query("kwhd_list", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (name == null || getInner(name) != null) {
                    continue;
                }
                MusicListInner list = new MusicListInner(ListType.valueOf(cursor.getString(cursor.getColumnIndex("type"))), name);
                list.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                list.setListStorageId(cursor.getLong(cursor.getColumnIndex("id")));
                loadMusics(db, list);
                list.setSaveFlag(false);
                lists.add(list);
            }
        }
    }

    private void loadMusics(SQLiteDatabase db, MusicListInner list) {
        try (Cursor cursor = db.query("kwhd_music", null, "listid = ?",
                new String[]{String.valueOf(list.getListStorageId())}, null, null, "id")) {
            while (cursor.moveToNext()) {
                Music music = new Music();
                music.setStorageId(cursor.getLong(cursor.getColumnIndex("id")));
                music.rid = cursor.getLong(cursor.getColumnIndex("rid"));
                music.name = cursor.getString(cursor.getColumnIndex("name"));
                music.artist = cursor.getString(cursor.getColumnIndex("artist"));
                music.artistId = cursor.getLong(cursor.getColumnIndex("artistid"));
                music.album = cursor.getString(cursor.getColumnIndex("album"));
                music.albumId = cursor.getLong(cursor.getColumnIndex("albumid"));
                music.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                music.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                music.fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                music.musicType = cursor.getInt(cursor.getColumnIndex("musictype"));
                music.imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));
                music.setChargeType(cursor.getInt(cursor.getColumnIndex("chargetype")));
                music.payVersion = cursor.getInt(cursor.getColumnIndex("payversion"));
                music.hasMv = cursor.getInt(cursor.getColumnIndex("hasmv")) == 1;
                music.mvQuality = cursor.getString(cursor.getColumnIndex("mvquality"));
                music.source = cursor.getString(cursor.getColumnIndex("source"));
                list.addStoredMusic(music);
            }
        }
    }

    private MusicListInner getInner(String name) {
        for (MusicListInner list : lists) {
            if (list.getName().equals(name)) {
                return list;
            }
        }
        return null;
    }

    @Override
    public MusicList getList(String name) {
        return getInner(name);
    }

    @Override
    public List<MusicList> getList(ListType type) {
        List<MusicList> result = new ArrayList<>();
        for (MusicListInner list : lists) {
            if (list.getType() == type) {
                result.add(list);
            }
        }
        return result;
    }

    @Override
    public void insertMusic(String name, List<Music> musics) {
        MusicListInner list = getInner(name);
        if (list != null && list.addMusicsIfAbsent(musics, false)) {
            changed(list, musics);
        }
    }

    @Override
    public void insertMusic(String name, Music music, int index) {
        insertMusic(name, Collections.singletonList(music), index);
    }

    @Override
    public void insertMusic(String name, List<Music> musics, int index) {
        MusicListInner list = getInner(name);
        if (list != null && list.addMusics(index, musics, false)) {
            changed(list, musics);
        }
    }

    @Override
    public void deleteMusic(String name) {
        MusicListInner list = getInner(name);
        if (list != null) {
            deleteMusic(name, 0, list.size());
        }
    }

    @Override
    public void deleteMusic(String name, List<Music> musics) {
        MusicListInner list = getInner(name);
        if (list != null && list.removeMusics(musics)) {
            changed(list, musics);
        }
    }

    @Override
    public void deleteMusic(String name, int index) {
        MusicListInner list = getInner(name);
        if (list == null) {
            return;
        }
        Music removed = list.removeMusicAt(index);
        if (removed != null) {
            changed(list, Collections.singletonList(removed));
        }
    }

    @Override
    public void deleteMusic(String name, int start, int count) {
        MusicListInner list = getInner(name);
        if (list == null || start < 0 || count <= 0 || start + count > list.size()) {
            return;
        }
        List<Music> removed = new ArrayList<>(list.subList(start, start + count));
        if (list.removeMusicRange(start, count)) {
            changed(list, removed);
        }
    }

    @Override
    public void deleteMusicEx(String name, List<Music> musics) {
        MusicListInner list = getInner(name);
        if (list == null) {
            return;
        }
        List<Integer> indexes = new ArrayList<>();
        for (Music music : musics) {
            int index = list.indexOfEx(music);
            if (index >= 0 && !indexes.contains(index)) {
                indexes.add(index);
            }
        }
        if (!indexes.isEmpty() && list.removeMusicsAt(indexes)) {
            changed(list, musics);
        }
    }

    /**
     * Saves the list in the background and tells the list observers.
     */
    private void changed(final MusicListInner list, final List<Music> changedMusics) {
        list.saveAsync(UserInfoMgr.getInstance().getCurrentUserId(), UserInfoMgr.getInstance().getUserInfo().getNickName());
        final String name = list.getName();
        final List<Music> current = list.toList();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_updateMusic(name, changedMusics, current);
            }
        });
    }
}
