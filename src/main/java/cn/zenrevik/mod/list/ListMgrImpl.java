/*
 * getInstance builds the single manager. It reads the stored lists, adds an empty list for each
 * missing standard type, then listens for login and logout, and fetches cloud lists if a user is
 * already signed in. Every song change follows the same path: find the list by name, let
 * MusicListInner apply the change, and only if it reports one, send the songs to the cloud and
 * then save and notify through changed. Unknown list names are ignored without error.
 */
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
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.KwCloudApi;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every song list in memory, loaded once from the tables kwhd_list and kwhd_music. Each
 * change is saved in the background by the list itself and announced on OBSERVER_LIST. The
 * standard lists always exist, so getList never returns null for them. The signed-in user's own
 * cloud lists (type GENERAL) are the LIST_USER_CREATE lists: read from the cloud at each login,
 * dropped at logout, and songs added to or removed from them are sent to the cloud.
 */
public class ListMgrImpl implements IListMgr {
    private static final String TAG = "ListMgrImpl";
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static ListMgrImpl instance;

    /**
     * A copy-on-write list, so cloud callbacks can add or remove lists while other threads iterate
     * over it. Names stay unique because each path that adds a list first checks for, or removes,
     * a list of the same name.
     */
    private final List<MusicListInner> lists = new CopyOnWriteArrayList<>();

    private final UserInfoMgrObserver userObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean succ, String message, String uid) {
            // A failed login leaves the lists unchanged.
            if (succ) {
                loadCloudLists();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean succ, String msg, int source) {
            // The lists are dropped whether or not the logout succeeded. getList returns a fresh
            // list, so removing from lists inside this loop is allowed. Each dropped list gets its
            // own deleteList notice.
            for (MusicList list : getList(ListType.LIST_USER_CREATE)) {
                lists.remove(list);
                notifyListDeleted(list.getName());
            }
        }
    };

    public static synchronized ListMgrImpl getInstance() {
        if (instance == null) {
            instance = new ListMgrImpl();
            // The database lists and the standard lists are in place before the observer is
            // attached and before any cloud fetch starts.
            instance.load();
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, instance.userObserver);
            // Covers a user who is already signed in when the manager is created, since that login
            // happened before the observer was attached.
            if (UserInfoHelper.isUserLogon()) {
                instance.loadCloudLists();
            }
        }
        return instance;
    }

    /** Replaces the user lists by the cloud's GENERAL lists with their songs. */
    private void loadCloudLists() {
        // Both fetches are asynchronous. Each GENERAL list is fetched on its own and added when
        // its detail arrives, so lists may appear in any order. A failed detail fetch leaves any
        // older list of that name in place.
        KwCloudApi.fetchMusicList(result -> {
            if (!result.success() || result.getData() == null) {
                return;
            }
            for (final CloudMusicList cloud : result.getData()) {
                if (!"GENERAL".equals(cloud.getType())) {
                    continue;
                }
                // Requests songs from offset 0, up to the user-create list limit.
                KwCloudApi.fetchMusicListDetail(cloud, 0, ListType.LIST_USER_CREATE.getMusicLimit(), detail -> {
                    if (!detail.success() || detail.getData() == null) {
                        return;
                    }
                    MusicListInner list = new MusicListInner(ListType.LIST_USER_CREATE, cloud.getName());
                    list.setShowName(cloud.getName());
                    list.setCloudId(cloud.getListId());
                    list.addMusics(0, detail.getData().getList(), false);
                    // Lists are matched by the cloud name, so a second login replaces a same-named
                    // list instead of adding a second one.
                    MusicListInner old = getInner(cloud.getName());
                    if (old != null) {
                        lists.remove(old);
                    }
                    lists.add(list);
                    // changed receives the whole list as the changed songs, and the same songs as
                    // the current content.
                    changed(list, list.toList());
                });
            }
        });
    }

    /** Sends songs added to or removed from a cloud user list to the cloud. */
    private static void syncCloud(MusicListInner list, List<Music> musics, boolean added) {
        // Other list types, and user lists without a positive cloud id, are not sent to the cloud.
        if (list.getType() != ListType.LIST_USER_CREATE || list.getCloudId() <= 0) {
            return;
        }
        CloudMusicList cloud = new CloudMusicList();
        cloud.setListId(list.getCloudId());
        cloud.setName(list.getName());
        cloud.setType("GENERAL");
        // Songs are sent by rid only. For example, removing songs with rids 11 and 42 sends [11,
        // 42].
        long[] rids = new long[musics.size()];
        for (int i = 0; i < rids.length; i++) {
            rids[i] = musics.get(i).rid;
        }
        if (added) {
            // The cloud results are ignored. The local change has already been made and stays even
            // if the cloud call fails.
            KwCloudApi.addToMusicList(cloud, rids, result -> { });
        } else {
            KwCloudApi.deleteFromMusicList(cloud, rids, result -> { });
        }
    }

    private void notifyListDeleted(final String name) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_deleteList(name);
            }
        });
    }

    /**
     * A failed database read is logged and not rethrown. The standard lists are still created, so
     * getInstance still returns a usable manager.
     */
    private void load() {
        try {
            loadFromDatabase();
        } catch (Exception e) {
            KwLog.logError(TAG, "load lists failed: " + e.getMessage());
        }
        // Each standard type whose list name is not found gets an empty list named after the type.
        for (ListType type : ListType.noLoginListType) {
            if (getInner(type.getTypeName()) == null) {
                lists.add(new MusicListInner(type, type.getTypeName()));
            }
        }
    }

    /**
     * With no database, nothing is read, and load then fills in empty standard lists.
     */
    private void loadFromDatabase() {
        SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        // Rows are read in id order, and the first row with a given name wins, so later rows with
        // that name are skipped. User-create rows are skipped because those lists come from the
        // cloud.
        try (Cursor cursor = db.query("kwhd_list", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (name == null || getInner(name) != null || ListType.LIST_USER_CREATE.name().equals(cursor.getString(cursor.getColumnIndex("type")))) {
                    continue;
                }
                // The stored type must match a ListType name. Otherwise valueOf throws, the read
                // stops, and load logs the error, keeping the lists added before that row.
                MusicListInner list = new MusicListInner(ListType.valueOf(cursor.getString(cursor.getColumnIndex("type"))), name);
                list.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                // The row id is kept so that loadMusics can select this list's songs by listid.
                list.setListStorageId(cursor.getLong(cursor.getColumnIndex("id")));
                loadMusics(db, list);
                list.setSaveFlag(false);
                lists.add(list);
            }
        }
    }

    private void loadMusics(SQLiteDatabase db, MusicListInner list) {
        // The songs of one list are read in id order, and that order becomes the list order.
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
                // hasmv is stored as an integer, and only 1 counts as true.
                music.hasMv = cursor.getInt(cursor.getColumnIndex("hasmv")) == 1;
                music.mvQuality = cursor.getString(cursor.getColumnIndex("mvquality"));
                music.source = cursor.getString(cursor.getColumnIndex("source"));
                list.addStoredMusic(music);
            }
        }
    }

    /**
     * An exact, case-sensitive name match over all lists. It returns null when no list has that
     * name.
     */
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
        // A new list on each call, so callers can iterate over it or change it without affecting
        // the manager's lists.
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
        // The given songs go to the cloud and to the observers only when addMusicsIfAbsent reports
        // a change.
        if (list != null && list.addMusicsIfAbsent(musics, false)) {
            syncCloud(list, musics, true);
            changed(list, musics);
        }
    }

    @Override
    public void insertMusic(String name, Music music, int index) {
        // A single song goes through the index path, so the same index rules as in addMusics
        // apply.
        insertMusic(name, Collections.singletonList(music), index);
    }

    @Override
    public void insertMusic(String name, List<Music> musics, int index) {
        MusicListInner list = getInner(name);
        if (list != null && list.addMusics(index, musics, false)) {
            syncCloud(list, musics, true);
            changed(list, musics);
        }
    }

    @Override
    public void deleteMusic(String name) {
        MusicListInner list = getInner(name);
        if (list != null) {
            // Emptying reuses the range delete with start 0 and count equal to the size. An empty
            // list gives count 0, which the range check rejects, so nothing is saved or announced.
            deleteMusic(name, 0, list.size());
        }
    }

    @Override
    public void deleteMusic(String name, List<Music> musics) {
        MusicListInner list = getInner(name);
        if (list != null && list.removeMusics(musics)) {
            syncCloud(list, musics, false);
            changed(list, musics);
        }
    }

    @Override
    public void deleteMusic(String name, int index) {
        MusicListInner list = getInner(name);
        if (list == null) {
            return;
        }
        // A null result means nothing was removed, and then nothing is synced or announced.
        Music removed = list.removeMusicAt(index);
        if (removed != null) {
            syncCloud(list, Collections.singletonList(removed), false);
            changed(list, Collections.singletonList(removed));
        }
    }

    @Override
    public void deleteMusic(String name, int start, int count) {
        MusicListInner list = getInner(name);
        // For a list of 5 songs, start 3 with count 2 passes and removes indexes 3 and 4. Start 4
        // with count 2 gives 6 > 5 and does nothing.
        if (list == null || start < 0 || count <= 0 || start + count > list.size()) {
            return;
        }
        // The songs are copied before removal, so the removed songs are still available for the
        // cloud call and the notice.
        List<Music> removed = new ArrayList<>(list.subList(start, start + count));
        if (list.removeMusicRange(start, count)) {
            syncCloud(list, removed, false);
            changed(list, removed);
        }
    }

    @Override
    public void deleteMusicEx(String name, List<Music> musics) {
        MusicListInner list = getInner(name);
        if (list == null) {
            return;
        }
        // Each given song resolves to at most one index through indexOfEx, and repeated indexes
        // are kept once. For example, two given songs that both match index 2 give [2], so that
        // entry is removed once.
        List<Integer> indexes = new ArrayList<>();
        for (Music music : musics) {
            int index = list.indexOfEx(music);
            if (index >= 0 && !indexes.contains(index)) {
                indexes.add(index);
            }
        }
        if (!indexes.isEmpty() && list.removeMusicsAt(indexes)) {
            // Every given song is passed on, including songs that matched nothing.
            syncCloud(list, musics, false);
            changed(list, musics);
        }
    }

    /**
     * Saves the list in the background and tells the list observers.
     */
    private void changed(final MusicListInner list, final List<Music> changedMusics) {
        // The save uses the id and nick name of the user signed in at the time of the change.
        list.saveAsync(UserInfoMgr.getInstance().getCurrentUserId(), UserInfoMgr.getInstance().getUserInfo().getNickName());
        final String name = list.getName();
        // The current list is snapshotted now, so the notice carries the list as it was after this
        // change, even if the list changes again before delivery.
        final List<Music> current = list.toList();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_updateMusic(name, changedMusics, current);
            }
        });
    }
}
