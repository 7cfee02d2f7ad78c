/*
 * Keeps one SQLiteOpenHelper for the whole process, built lazily on the application context, so
 * every caller shares one database file and one lock. getDatabase and openDatabase both return the
 * writable database, and the first such call creates the file and runs onCreate to build the
 * schema. acquire and release wrap a reentrant lock that callers take around work spanning several
 * tables. The helper takes no lock itself when it hands out the database.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

/**
 * The app's SQLite database: the music lists and their songs (kwhd_list, kwhd_music) and the
 * tables KuwoContentProvider serves. A writer that runs a transaction over several tables holds
 * it with acquire/release.
 */
public class DataBaseManager extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseManager";
    private static final String DB_NAME = "kwcar.db";
    /**
     * Raising this above the version stored in an existing file makes SQLiteOpenHelper call
     * onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    /**
     * Column list shared by the three song tables kwhd_music, kwhd_downpathmusicfiles and
     * download_when_play_list, so all three hold the same song fields.
     */
    private static final String MUSIC_COLUMNS = "rid INTEGER, name TEXT, artist TEXT, artistid INTEGER,"
            + " album TEXT, albumid INTEGER, duration INTEGER, filepath TEXT, filesize INTEGER,"
            + " musictype INTEGER, imageurl TEXT, chargetype INTEGER, payversion INTEGER,"
            + " hasmv INTEGER, mvquality TEXT, source TEXT";
    private static DataBaseManager instance;
    private final ReentrantLock lock = new ReentrantLock();

    private DataBaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers.
     */
    public static synchronized DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager(App.getApplication());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    public void acquire(String user) {
        lock.lock();
        KwLog.logDebug(TAG, "acquire " + user);
    }

    /**
     * Unlocks only when the calling thread holds the lock, so an unmatched release does nothing
     * instead of throwing IllegalMonitorStateException. Each call drops one hold, so a thread that
     * acquired twice must release twice.
     */
    public void release() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS kwhd_list (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " cloudid INTEGER, name TEXT, showname TEXT, username TEXT, uid INTEGER, type TEXT,"
                + " picture TEXT, listpath TEXT, version INTEGER, syncflag INTEGER, radioid INTEGER,"
                + " listsource TEXT, createtime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS kwhd_music (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " listid INTEGER, " + MUSIC_COLUMNS + ")");
        // Lets the songs of one list be found by listid without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS kwhd_music_listid ON kwhd_music (listid)");
        db.execSQL("CREATE TABLE IF NOT EXISTS kwhd_downpathmusicfiles (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MUSIC_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS download_when_play_list (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MUSIC_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS mvdown (id INTEGER PRIMARY KEY AUTOINCREMENT, rid INTEGER,"
                + " name TEXT, artist TEXT, quality TEXT, filepath TEXT, filesize INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS kwhd_radio (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " radioid INTEGER, name TEXT, imageurl TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS car_effect (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " effectid INTEGER, name TEXT, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
