/*
 * Keeps a song list in memory and mirrors it into the kwhd_list and kwhd_music tables. Mutators
 * change musicArray under listLock, keep musicHashes in step with it, and record pending work:
 * listSaveFlag for the list columns, and musicSaveFlag plus deletedStorageIds and modifiedMusics
 * for song rows, where a storage id of 0 marks a song still to be inserted. saveAsync queues one
 * background job. That job first writes the list row through saveListInfo2, because song rows are
 * written with the list's id. It then deletes, updates and inserts song rows in one transaction
 * and clears the pending state. contains and indexOfEx use the hash set as a prefilter, so every
 * mutation must update or rebuild it.
 */
package cn.zenrevik.unkeep.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 音乐列表类，负责列表信息和歌曲在数据库（kwhd_list、kwhd_music）中的保存
 */
public class MusicListInner extends MusicList {
    /**
     * Tag passed to every log call in this class, except one in insertNewMusics that uses its own
     * literal.
     */
    private static String logTag = "MusicListInner";

    // 实例编号生成器
    private static AtomicLong idGenerator = new AtomicLong(1);

    // 这个列在数据库中的主键
    private long listStorageId;
    // 保存到cloudid列的值
    private long cloudId;

    // 保存的时候是否需要更新columns
    private boolean listSaveFlag;
    // 保存的时候是否需要更新歌曲
    private boolean musicSaveFlag;
    // 是否正在保存
    private boolean saveRunning;

    // 同步标志
    private int syncFlag;
    // 版本号
    private int version;
    private boolean versionModified = false; // 版本号是否修改过

    // musicArray中歌曲的hash
    private Collection<Integer> musicHashes = new HashSet<Integer>();
    // 删除的歌曲在数据库的主键
    private Collection<Long> deletedStorageIds = new HashSet<Long>();
    // 修改过的歌曲
    private Collection<Music> modifiedMusics = new HashSet<Music>();
    public int mode;

    /**
     * Reentrant, so methods that already hold it, such as the save job calling saveListInfo2 or
     * addMusics calling detachStorageIds, can lock it again.
     */
    private Lock listLock = new ReentrantLock();
    /**
     * Written to the listsource column; null is stored as an empty string.
     */
    public String listSource = "new";
    /**
     * Formatted with toDateTimeString and written to the createtime column.
     */
    public KwDate createTime = new KwDate();

    // 实例编号
    private long instanceId = idGenerator.incrementAndGet();

    /**
     * Starts with no row (listStorageId 0), so the first saveAsync always runs and inserts or
     * adopts a kwhd_list row.
     */
    public MusicListInner(ListType type, String listName) {
        super(type, listName);
    }

    /**
     * 移除hash
     *
     * @param music
     */
    private void removeMusicHash(Music music) {
        try {
            // Any exception from hashCodeEx or from the set is printed and swallowed, so a removal
            // never fails because of the hash step.
            musicHashes.remove(music.hashCodeEx());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重建hash
     */
    private void rebuildMusicHashes() {
        // Needed after range and batch removals, where tracking single hash removals would be more
        // work; the cost is one pass over the array.
        musicHashes.clear();
        for (Music music : musicArray) {
            musicHashes.add(music.hashCodeEx());
        }
    }

    /**
     * 置空歌曲主键并将原来的主键记录到删除列表
     */
    private void detachStorageIds() {
        listLock.lock();
        try {
            // Forcing every song to count as new means the next save deletes all of this list's
            // song rows and then inserts every song again in the array's current order.
            musicSaveFlag = true;
            // Songs in this set lose their ids in the loop below and will be inserted whole, so
            // any queued updates for them are no longer needed.
            modifiedMusics.clear();
            for (Music music : musicArray) {
                // Songs with id 0 have no row yet, so there is nothing to queue; for example, ids
                // 7, 0 and 9 queue 7 and 9 and leave all three at 0.
                if (music.getStorageId() > 0) {
                    deletedStorageIds.add(music.getStorageId());
                    music.setStorageId(0);
                }
            }
        } finally {
            listLock.unlock();
        }
    }

    /**
     * 删除该列表歌曲主键，同步到数据库
     *
     * @param database
     * @return
     */
    private boolean deleteRemovedMusics(SQLiteDatabase database) {
        if (deletedStorageIds.size() == 0) {
            return true;
        }
        Iterator<Long> iterator = deletedStorageIds.iterator();
        // Inside the save job this transaction nests in the outer one that saveAsync opens, so it
        // commits only with that outer transaction.
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                try {
                    // Each id is deleted on its own; a count other than 1, such as 0 for a row
                    // that is already gone, is logged but does not stop the loop.
                    int ret = database.delete("kwhd_music", "id = ?", new String[]{Long.toString(iterator.next())});
                    if (ret != 1) {
                        LogMgr.logError(logTag, "deleteMusic(error):ret = " + ret);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogMgr.logError(logTag, "deleteMusic(error):" + e.getMessage());
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
        }
        // Returns true in every case; failures are only visible in the log.
        return true;
    }

    /**
     * 构造音乐列表的ContentValues和userInfo的关系
     *
     * @return
     */
    private ContentValues buildListValues(long uid, String username) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", getCloudId());
        cv.put("name", StringUtils.nullToEmpty(getName()));
        cv.put("showname", StringUtils.nullToEmpty(getShowName()));
        // Local list types and saves without a user name store an empty name, and the uid column
        // is left out of the values.
        if (!TextUtils.isEmpty(username) && !ListType.localType.contains(getType())) {
            cv.put("username", username);
            cv.put("uid", uid);
        } else {
            cv.put("username", "");
        }
        cv.put("type", getType().toString());
        cv.put("picture", StringUtils.nullToEmpty(getPicturePath()));
        cv.put("listpath", StringUtils.nullToEmpty(getListPath()));
        cv.put("version", getVersion());
        cv.put("syncflag", getSyncFlag());
        cv.put("radioid", getRadioId());
        cv.put("listsource", StringUtils.nullToEmpty(listSource));
        // Each text column passes through nullToEmpty, so null fields are written as empty
        // strings.
        cv.put("createtime", StringUtils.nullToEmpty(createTime.toDateTimeString()));
        return cv;
    }

    /**
     * 更改数据库中设定更改了的音乐列表保存数值
     *
     * @param database
     * @return
     */
    private boolean updateModifiedMusics(SQLiteDatabase database) {
        if (modifiedMusics.size() == 0) {
            return true;
        }
        Iterator<Music> iterator = modifiedMusics.iterator();
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                // A song in this set should always have an id; one with id 0 is logged and skipped
                // rather than written with a bad where clause.
                if (music.getStorageId() != 0) {
                    try {
                        String whereClause = "id = ?";
                        String[] whereArgs = {Long.toString(music.getStorageId())};
                        // The values are built with the current list id, so the row stays linked
                        // to this list as well as getting the song's new data.
                        long ret = database.update("kwhd_music", music.getMusicContentValues(getListStorageId()), whereClause, whereArgs);
                        if (ret != 1) {
                            LogMgr.logWarn(logTag, "modifyMusic(error):" + ret);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        LogMgr.logError(logTag, "modifyMusic(error):" + e.getMessage());
                    }
                } else {
                    LogMgr.logError(logTag, "modifyMusic(error):no id");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * 移除在index上的音乐
     *
     * @param index 在列表中的索引
     * @return 被移除的音乐，失败返回null
     */
    public Music removeMusicAt(int index) {
        // Indexes outside 0..size()-1 return null without taking the lock or changing any state.
        if (index >= 0 && index < size()) {
            Music music;
            listLock.lock();
            try {
                music = musicArray.get(index);
                // Only songs with a row need work: the id is queued for deletion and any pending
                // update is dropped, since that row is about to go.
                if (music.getStorageId() > 0) {
                    musicSaveFlag = true;
                    deletedStorageIds.add(music.getStorageId());
                    modifiedMusics.remove(music);
                }
                musicArray.remove(index);
                removeMusicHash(music);
            } catch (Exception e) {
                // Any exception between the lock and the finally returns null.
                return null;
            } finally {
                listLock.unlock();
            }
            return music;
        }
        return null;
    }

    /**
     * 删除在指定区域内的音乐
     *
     * @param begin
     * @param count
     * @return
     */
    public boolean removeMusicRange(int begin, int count) {
        // Rejects ranges that do not fit: with 5 songs, begin 3 and count 2 (end 5) pass, while
        // count 3 (end 6) returns false and changes nothing.
        if (begin < 0 || count <= 0 || count + begin > musicArray.size()) {
            return false;
        }
        int end = begin + count;
        listLock.lock();
        try {
            Music music;
            // Every song in the range is visited before the removal so its row id can be queued;
            // the size check only guards against the array shrinking during the loop.
            for (int i = begin; i < end; i++) {
                if (i >= musicArray.size()) {
                    break;
                }
                music = musicArray.get(i);
                if (music.getStorageId() > 0) {
                    musicSaveFlag = true;
                    deletedStorageIds.add(music.getStorageId());
                    modifiedMusics.remove(music);
                }
            }
            // removeRangeEx takes an exclusive end, matching the loop bound; afterwards the hash
            // set is rebuilt from the remaining songs.
            musicArray.removeRangeEx(begin, end);
            rebuildMusicHashes();
        } finally {
            listLock.unlock();
        }
        return true;
    }

    public boolean removeMusic(Music music) {
        if (music == null) {
            return false;
        }
        // indexOfEx finds the first matching position, so only one copy of a repeated song is
        // removed per call.
        int index = indexOfEx(music);
        if (index != -1 && null != removeMusicAt(index)) {
            return true;
        }
        return false;
    }

    public boolean removeMusics(Collection<Music> collection) {
        if (collection == null || collection.isEmpty()) {
            return false;
        }

        listLock.lock();
        try {
            int size = musicArray.size();
            Music music;
            // First pass: each song found in the collection is replaced with null, and its row id
            // is queued if it has one. Nulls keep later indexes stable during the scan.
            for (int i = 0; i < size; i++) { // 覆盖要删除的元素
                if (collection.contains(musicArray.get(i))) {
                    music = musicArray.get(i);
                    if (music.getStorageId() > 0) {
                        musicSaveFlag = true;
                        deletedStorageIds.add(music.getStorageId());
                    }
                    musicArray.set(i, null);
                }
            }
            int i = 0;
            int gaps = 0;
            // Second pass shifts the remaining songs left in order. For example, [A,null,C,null]
            // moves C to index 1 and leaves gaps at 2, so the tail from 2 to 4 is cut to give
            // [A,C].
            for (i = 0, gaps = 0; i < musicArray.size(); i++) {
                if ((music = musicArray.get(i)) != null) {
                    if (gaps < i) {
                        musicArray.set(gaps, music);
                        musicArray.set(i, null);
                    }
                    gaps++;
                }
            }
            // The check skips the cut when nothing was removed, when gaps equals the size.
            if (gaps < musicArray.size()) {
                musicArray.removeRangeEx(gaps, musicArray.size());
            }
            rebuildMusicHashes();
        } catch (Exception e) {
        } finally {
            listLock.unlock();
        }
        // Returns true for any non-empty collection, even if no song matched or an exception was
        // swallowed.
        return true;
    }
    
    /**
     * 
     * 在index集合中删除对象
     * 
     * @param indexesCollection
     * @return
     */
    public boolean removeMusicsAt(final Collection<Integer> indexesCollection) {
        if (indexesCollection != null && !indexesCollection.isEmpty()) {
            listLock.lock();
            try {
                // Indexes outside the array are skipped, and a repeated index finds null the
                // second time, so duplicates in the collection are harmless.
                for (int pos : indexesCollection) { // 覆盖要删除的元素
                    if (pos < 0 || pos >= musicArray.size()) {
                        continue;
                    }
                    Music music = musicArray.get(pos);
                    if (music != null) {
                        // 需要删除
                        if (music.getStorageId() > 0) {
                            musicSaveFlag = true;
                            deletedStorageIds.add(music.getStorageId());
                            modifiedMusics.remove(music);
                        }
                    }
                    musicArray.set(pos, null);
                }
                int i = 0, gaps = 0;
                // Same compaction as removeMusics: songs keep their order, and the null tail from
                // gaps onward is cut below.
                for (i = 0, gaps = 0; i < musicArray.size(); i++) {
                    Music music = musicArray.get(i);
                    if (music != null) {
                        if (gaps < i) {
                            musicArray.set(gaps, music);
                            musicArray.set(i, null);
                        }
                        gaps++;
                    }
                }
                musicArray.removeRangeEx(gaps, musicArray.size());
                rebuildMusicHashes();
            } finally {
                listLock.unlock();
            }
            return true;
        } // end if
        return false;
    }

    /**
     * 保存歌曲列表
     *
     * @param uid
     * @param username
     * @return
     */
    public boolean saveAsync(final long uid, final String username) {
        // Only one save job per list can be pending; a call made while one is queued or running
        // returns false and records nothing.
        if (saveRunning) {
            LogMgr.logInfo(logTag, getName() + " saveRun");
            return false;
        }
        // A list that already has a row and no dirty flags returns true without queuing anything;
        // a list with no row always saves.
        if ((getListStorageId() != 0) && !listSaveFlag && !musicSaveFlag) {
            return true;
        }
        LogMgr.logDebug(
                logTag,
                "save(start):" + name + ", username " + username
                        + ", listSaveFlag " + listSaveFlag
                        + ", musicSaveFlag " + musicSaveFlag
                        + ", modify num " + modifiedMusics.size()
                        + ", delete num " + deletedStorageIds.size());
        Runnable stub = new Runnable() {
            @Override
            public void run() {
                LogMgr.logInfo(logTag, "saving: " + getName() + " size: " + size());
                listLock.lock();
                try {

                    // The list row comes first because inserted and updated song rows carry
                    // getListStorageId(); if no row could be written or adopted, the job stops
                    // here.
                    saveListInfo2(uid, username);
                    if (getListStorageId() == 0) {
                        LogMgr.logError(logTag, "save(error): list not stored " + getName());
                        return;
                    }
                    if (!musicSaveFlag) {
                        LogMgr.logInfo(logTag, "false == musicSaveFlag");
                        return;
                    }

                    SQLiteDatabase db = DataBaseManager.getInstance()
                            .openDatabase();
                    if (db.isOpen()) {
                        DataBaseManager.getInstance().acquire(
                                "MusicInnerList.save");
                        // The three song steps below open their own transactions, which nest
                        // inside this one, so their writes commit together when this one ends.
                        db.beginTransaction();

                        try {
                            // Row ids freed by removals, sorts and bulk adds are deleted first;
                            // then songs that kept ids are rewritten, and last every song with id
                            // 0 is inserted and receives its new id.
                            deleteRemovedMusics(db);
                            updateModifiedMusics(db);
                            insertNewMusics(db);
                            db.setTransactionSuccessful();
                            LogMgr.logInfo(logTag, "saved1: " + getName() + " size: "
                                    + size());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogMgr.logInfo(logTag, "save(error):" + e.getMessage());
                        } finally {
                            try {
                                db.endTransaction();
                            } catch (Exception e) {
                            }
                            DataBaseManager.getInstance().release();
                        }
                        LogMgr.logInfo(logTag, "saved2: " + getName() + " size: " + size());
                    } else {
                        LogMgr.logError(logTag, "db is not open");
                    }
                } catch (Exception e) {
                    LogMgr.logError(logTag, "save2(error):" + e.getMessage());
                } finally {
                    // Once the list has a row, the dirty flags and pending id sets are cleared
                    // whether or not the writes succeeded. saveRunning is always reset so the next
                    // saveAsync can start.
                    saveRunning = false;
                    if (getListStorageId() != 0) {
                        listSaveFlag = false;
                        musicSaveFlag = false;
                        deletedStorageIds.clear();
                        modifiedMusics.clear();
                    }
                    listLock.unlock();
                }
            }
        };
        // Set before the job is queued, so a call on the same thread that arrives before the job
        // runs is already turned away. A true result means the job was queued, not that the data
        // has been written.
        saveRunning = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, stub);
        return true;
    }

    /**
     * 保存歌曲列表信息
     *
     * @param uid
     * @param username
     * @return 保存歌曲列表是否成功
     */
    public boolean saveListInfo2(long uid, String username) {
        // A null user name is treated as empty, which makes buildListValues store an empty name
        // and leave uid out.
        if (username == null) {
            username = "";
        }
        listLock.lock();
        try {
            // The database is touched only when a column changed or the list has no row yet;
            // otherwise the method just clears listSaveFlag and returns true.
            if (listSaveFlag || getListStorageId() == 0) {
                SQLiteDatabase db = DataBaseManager.getInstance()
                        .openDatabase();
                if (db.isOpen()) {
                    DataBaseManager.getInstance().acquire(
                            "MusicInnerList.saveListInfo");
                    db.beginTransaction();
                    try {
                        // 同一用户下的同类型列表不能同名，如我的最爱。
                        if (getListStorageId() == 0
                                && ListType.uniqueListType.contains(getType())) {
                            Cursor cursor = null;
                            // Local unique lists match any row of the same type, whatever the
                            // user; other unique lists match on both uid and type. The first
                            // matching row's id is adopted instead of inserting a second list.
                            if (ListType.localType.contains(getType())) {
                                cursor = db.query("kwhd_list", null,
                                        "type = ?",
                                        new String[]{getType().toString()},
                                        null, null, null);
                            } else {
                                cursor = db.query("kwhd_list", null,
                                        "uid = ? and type = ?",
                                        new String[]{String.valueOf(uid),
                                                getType().toString()}, null,
                                        null, null);
                            }
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToNext();
                                setListStorageId(cursor.getInt(cursor
                                        .getColumnIndex("id")));
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // An existing row is updated only when a column changed; a row that was
                        // just adopted is left as it is if listSaveFlag is false.
                        if ((getListStorageId() != 0) && listSaveFlag) {
                            String whereClause = "id = ?";
                            String[] whereArgs = {Long
                                    .toString(getListStorageId())};
                            long eff = db.update("kwhd_list",
                                    buildListValues(uid, username), whereClause,
                                    whereArgs);
                            if (eff != 1) {
                                LogMgr.logError(logTag, "saveListInfo(update error):"
                                        + name);
                            }
                        } else if (getListStorageId() == 0) {
                            // Before inserting, a row with the same uid and name makes the method
                            // return false; the transaction is not marked successful and
                            // listStorageId stays 0.
                            Cursor cursor = db.query("kwhd_list", null,
                                    "uid = ? and name = ?",
                                    new String[]{String.valueOf(uid), name},
                                    null, null, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.close();
                                return false;
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            long id = db.insert("kwhd_list", null,
                                    buildListValues(uid, username));
                            if (id != -1) {
                                setListStorageId(id);
                            } else {
                                LogMgr.logError(logTag, "saveListInfo(insert error):"
                                        + name);
                            }
                        }

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBaseManager.getInstance().release();
                    }
                } else {
                    LogMgr.logError(logTag, "save(error):db no open");
                    return false;
                }
            }
            // Reached after a successful write or when nothing needed writing; the early returns
            // above leave listSaveFlag set.
            listSaveFlag = false;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            listLock.unlock();
        }
    }

    private boolean insertNewMusics(SQLiteDatabase db) {

        // An empty array returns at once. Row deletions for an emptied list have already run in
        // deleteRemovedMusics.
        if (musicArray.size() == 0) {
            KwLog.logInfo(logTag, "saveMusic musicArray.size() == 0");
            return true;
        }
        Iterator<Music> iterator = musicArray.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                // Only songs with id 0 are inserted; each returned row id is stored on the song so
                // later saves update that row instead of inserting again.
                if (music.getStorageId() == 0) {
                    try {
                        long id = db.insert("kwhd_music", null,
                                music.getMusicContentValues(getListStorageId()));
                        if (id == -1) {
                            LogMgr.logError(logTag, "saveMusic(error): insert " + name);
                        }
                        KwLog.logInfo(logTag, "saveMusic insert " + music.name
                                + " ret: " + id);
                        music.setStorageId(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogMgr.logError(logTag, "saveMusic(error):" + e.getMessage());
                    }

                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LogMgr.logError("MuisclistInner", "e: " + e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 修改index索引上的音乐
     *
     * @param index 在列表中的索引
     * @param music
     * @return 原来的音乐，否则返回null
     */
    public Music setMusicAt(int index, Music music) {
        if (music == null || index < 0 || index >= musicArray.size()
                || (music == null)) {
            return null;
        }
        Music oldMusic = musicArray.get(index);
        // Setting the same object again changes nothing and marks nothing dirty.
        if (oldMusic == music) {
            return oldMusic;
        }
        if (musicArray.contains(music)) {
            KwLog.logError(logTag, "set: set exists object ：" + music.rid
                    + " " + music.name);
        }
        listLock.lock();
        try {
            // An incoming song's own id is cleared, so the only id it can have is the one it takes
            // over from the song it replaces.
            if (music.getStorageId() != 0) {
                LogMgr.logError(logTag, "Set: storageid != 0");
                music.setStorageId(0);
            }
            musicSaveFlag = true;
            // The new song takes over the old song's row, so the save updates that row in place;
            // if the old song had no row, the new one is inserted.
            if (oldMusic.getStorageId() > 0) {
                music.setStorageId(oldMusic.getStorageId());
                modifiedMusics.add(music);
            }
            if (oldMusic != null) {
                musicHashes.remove(oldMusic.hashCodeEx());
            }
            musicHashes.add(music.hashCodeEx());
            // Returns the replaced song, as given by the array's set.
            return musicArray.set(index, music);
        } finally {
            listLock.unlock();
        }
    }

    public void setCloudId(long cloudId) {
        listLock.lock();
        try {
            // Negative ids and unchanged values are ignored, so they do not mark the list row
            // dirty.
            if (cloudId >= 0 && this.cloudId != cloudId) {
                listSaveFlag = true;
                this.cloudId = cloudId;
            }
        } finally {
            listLock.unlock();
        }
    }

    public void setSaveFlag(boolean flag) {
        listLock.lock();
        try {
            this.listSaveFlag = flag;
        } finally {
            listLock.unlock();
        }
    }

    /*
     * @see cn.zenrevik.base.bean.MusicList#MusicInfoBeModify(cn.zenrevik.base.bean.Music)
     */
    @Override
    public void MusicInfoBeModify(Music music) {
        // Songs without a row are skipped because the save inserts them in full anyway; only songs
        // with an id need an update queued.
        if (music.getStorageId() <= 0) {
            return;
        }
        listLock.lock();
        try {
            // The set lookup makes repeated notices for the same song queue only one update; a
            // song not in this list is only logged.
            if (indexOf(music) != -1) {
                if (!modifiedMusics.contains(music)) {
                    musicSaveFlag = true;
                    modifiedMusics.add(music);
                }
            } else {
                LogMgr.logError(logTag, "MusicInfoBeModify: no music");
            }
        } finally {
            listLock.unlock();
        }
    }

    public void setListName(String name) {
        listLock.lock();
        try {
            // Null is ignored, as is a name equal to the current one, so neither marks the list
            // dirty.
            if (name == null || (this.name != null && this.name.equals(name))) {
                return;
            }
            this.name = name;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public void setShowName(String showName) {
        // Null is compared as an empty string, so setting null when the name is already empty is a
        // no-op; when the current name is null, every call stores the value and marks the list
        // dirty.
        if (this.showName != null
                && this.showName.equals(showName == null ? "" : showName)) {
            return;
        }
        listLock.lock();
        try {
            this.showName = showName;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public void setListStorageId(long listStorageId) {
        listLock.lock();
        try {
            // Any value at or below zero is stored as 0, which the rest of the class reads as not
            // yet stored.
            if (0 >= listStorageId) {
                this.listStorageId = 0;
            } else {
                this.listStorageId = listStorageId;
            }
        } finally {
            listLock.unlock();
        }
    }

    public void setSyncFlagIfAllowed(int syncFlag) {
        // The sync flag is changed only when the build reports the feature disabled; otherwise the
        // call does nothing.
        if (!KwBuildConfig.isFeatureEnabled()) {
            setSyncFlag(syncFlag);
        }
    }

    public void setSyncFlag(int syncFlag) {
        listLock.lock();
        try {
            // Negative input is stored as 0 and always marks the list dirty; an unchanged
            // non-negative value returns without marking anything.
            if (syncFlag < 0) {
                this.syncFlag = 0;
            } else if (this.syncFlag != syncFlag) {
                this.syncFlag = syncFlag;
            } else {
                return;
            }
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public void setVersionModified(boolean modified) {
        this.versionModified = modified;
    }

    public void setVersion(int version) {
        // Negative or unchanged versions are ignored; any other value records that the version
        // changed and marks the list row dirty.
        if (version < 0 || this.version == version) {
            return;
        }
        setVersionModified(true);
        listLock.lock();
        try {
            this.version = version;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public boolean addAll(int index, Collection<Music> collection) {
        // Passes true for isEvent, so a batch add operation is always logged.
        return addMusics(index, collection, true);
    }

    /*
     * @see cn.zenrevik.base.bean.MusicList#contains(cn.zenrevik.base.bean.Music)
     */
    @Override
    public boolean contains(Music music) {
        // A missing hash proves the song is absent without a scan; a present hash is confirmed
        // with a linear scan, because different songs can share a hashCodeEx.
        if (musicHashes.contains(music.hashCodeEx())) {
            return musicArray.contains(music);
        }
        return false;
    }

    /*
     * @see cn.zenrevik.base.bean.MusicList#indexOfEx(cn.zenrevik.base.bean.Music)
     */
    @Override
    public int indexOfEx(Music object) {
        // Same prefilter as contains, searching from index 0.
        if (musicHashes.contains(object.hashCodeEx())) {
            return super.indexOfEx(object, 0);
        }
        return -1;
    }

    @Override
    public int indexOfEx(Music object, int start) {
        // A null song returns -1 here, before hashCodeEx is called.
        if (object == null) {
            return -1;
        }

        if (musicHashes.contains(object.hashCodeEx())) {
            return super.indexOfEx(object, start);
        }
        return -1;
    }

    /**
     * @param music
     * @param isEvent 是否记录添加操作日志
     */
    public boolean addMusic(Music music, boolean isEvent) {
        if (music == null) {
            return false;
        }
        // A song coming from elsewhere may carry another list's row id; clearing it makes this
        // list insert its own row on the next save.
        if (music.getStorageId() != 0) {
            music.setStorageId(0);
        }
        listLock.lock();
        try {
            // Duplicates are detected by hashCodeEx alone, so a song whose hash is already present
            // is rejected and nothing is changed or logged as added.
            if (musicHashes.contains(music.hashCodeEx())) {
                KwLog.logInfo(logTag, music.rid + " " + music.name + " 已经存在");
                return false;
            } else {
                KwLog.logInfo(logTag, music.rid + " " + music.name + " 添加");
            }

            musicHashes.add(music.hashCodeEx());
            musicArray.add(music);
            musicSaveFlag = true;

            if (isEvent) {
                ServiceLogUtils.logMusicOperation(
                        MusicOperationLog.OperationType.AddTo, music, this, -1);
            }
        } finally {
            listLock.unlock();
        }
        return true;
    }

    public boolean addMusics(int index, Collection<Music> collection, boolean isEvent) {
        // The index may equal size(), which appends; unlike addMusic, songs in the collection are
        // not checked against the list for duplicates.
        if (collection == null || collection.isEmpty() || index < 0
                || index > size()) {
            return false;
        }
        for (Music music : collection) {

            if (music.getStorageId() != 0) {
                music.setStorageId(0);
            }
            musicHashes.add(music.hashCodeEx());
        }
        listLock.lock();
        try {
            musicArray.addAll(index, collection);
            // Inserting in the middle shifts positions, so every song is reset to new and all of
            // the list's song rows are rewritten on the next save.
            detachStorageIds();
        } finally {
            listLock.unlock();
        }

        if (isEvent) {
            ServiceLogUtils.logMusicOperations(
                    MusicOperationLog.OperationType.AddTo, collection, this, -1);
        }
        return true;
    }

    /**
     * @param list
     * @param isEvent
     * @return
     */
    public boolean addMusicsIfAbsent(final List<Music> list, boolean isEvent) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        listLock.lock();
        try {
            // Songs are collected first and appended in one call; each accepted hash is added at
            // once, so a repeat within the input list is skipped as well.
            List<Music> toAdd = new ArrayList<Music>();
            Music item;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                if (item.getStorageId() != 0) {
                    item.setStorageId(0);
                }

                if (musicHashes.contains(item.hashCodeEx())) {
                    KwLog.logInfo(logTag, item.rid + " " + item.name + " 已经存在2");
                    continue;
                } else {
                    KwLog.logInfo(logTag, item.rid + " " + item.name + " 添加2");
                }
                toAdd.add(item);
                musicHashes.add(item.hashCodeEx());
            }
            musicArray.addAll(toAdd);
            // Set even when every item was skipped, so the next save still runs its song steps.
            musicSaveFlag = true;
        } finally {
            listLock.unlock();
        }
        if (isEvent) {
            // The whole input list is passed to the operation log, including items skipped as
            // already present.
            ServiceLogUtils.logMusicOperations(
                    MusicOperationLog.OperationType.AddTo, list, this, -1);
        }
        return true;
    }

    /**
     * 添加已保存过的音乐
     *
     * @param music
     * @return
     */
    public boolean addStoredMusic(Music music) {
        // Only songs that already have a row id are accepted; the dirty flags are left alone, so
        // adding such songs causes no write on the next save.
        if (music == null || music.getStorageId() <= 0) {
            return false;
        }
        listLock.lock();
        try {
            musicArray.add(music);
            musicHashes.add(music.hashCodeEx());
        } finally {
            listLock.unlock();
        }
        return true;
    }

    @Override
    public MusicListInner clone() {
        // Copying is done by the superclass clone; this override only narrows the return type.
        return (MusicListInner) super.clone();
    }

    public long getCloudId() {
        return cloudId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    @Override
    public void setListPath(String pathStr) {
        // Same null-as-empty comparison as setShowName: an unchanged path is ignored, while a null
        // current path always takes the new value.
        if (this.listPath != null && this.listPath.equals(pathStr == null ? ""
                : pathStr)) {
            return;
        }
        listLock.lock();
        try {
            this.listPath = pathStr;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void setPicturePath(String pathStr) {
        listLock.lock();
        try {
            // Compares under the lock, treating a null argument as an empty string; a null current
            // path always takes the new value and marks the list dirty.
            if (this.picturePath == null
                    || !this.picturePath.equals(pathStr == null ? ""
                    : pathStr)) {

                this.picturePath = pathStr;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void setRadioId(int radioId) {
        listLock.lock();
        try {
            if (this.radioId != radioId) {
                this.radioId = radioId;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    /**
     * 按照comparator给列表排序
     *
     * @param comparator
     */
    public void sort(Comparator<Music> comparator) {
        // A sort changes every position, so detachStorageIds resets every song to new and the next
        // save rewrites all of the list's song rows.
        listLock.lock();
        try {
            Collections.sort(musicArray, comparator);
            detachStorageIds();
        } finally {
            listLock.unlock();
        }
    }

    public long computeChecksum() {
        // The result depends on song order and always fits in 32 unsigned bits; an empty list, or
        // one whose rids are all 0 or less, gives 0.
        long topt = 0;
        Iterator<Music> it = iterator();
        while (it.hasNext()) {
            Music music = it.next();
            // Example with rids 3 then 5: 3 becomes 0x80000001 after the rotate; XOR with 5 gives
            // 0x80000004, which rotates to 0x40000002. Any rid bits above the low 32 are dropped
            // by the mask at the next shift.
            if (music.rid > 0) {
                // 异或
                topt ^= music.rid;
                // 在低32位内循环右移1位
                topt = (topt >> 1 & 0x7FFFFFFF) | ((topt & 0x01) << 31);
            }
        }
        return topt;
    }

    public long getListStorageId() {
        return listStorageId;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public int getVersion() {
        return version;
    }

    public boolean isVersionModified() {
        return versionModified;
    }
}
