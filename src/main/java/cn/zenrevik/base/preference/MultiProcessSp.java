/*
 * Reads and writes settings in one SharedPreferences file opened with MODE_MULTI_PROCESS, storing
 * each value under its section and key joined by '|'. Setters commit synchronously and return the
 * commit result. Only a successful commit with notify set triggers the change notification, and
 * that notification's URI uses the bare key without its section.
 */
package cn.zenrevik.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.zenrevik.application.App;

/**
 * Settings by section and key shared by every part of the app. A write with notify set announces
 * the key on PreferenceContentProvider's URL_SETTING/{key} URI.
 */
public class MultiProcessSp {
    private static final String FILE = "kwsp";

    private static SharedPreferences sp() {
        // Fetched on each call instead of held; with MODE_MULTI_PROCESS the framework may reload
        // the file when another process has written it.
        return App.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private static String name(String section, String key) {
        // For example, section "player" and key "volume" are stored as "player|volume". Section
        // "a|b" with key "c" and section "a" with key "b|c" map to the same name.
        return section + "|" + key;
    }

    private static boolean done(boolean ok, String key, boolean notify) {
        if (ok && notify) {
            // Only the key is in the path, so equal keys in different sections notify the same
            // URI.
            Uri uri = Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(), "URL_SETTING/" + key);
            App.getApplication().getContentResolver().notifyChange(uri, null);
        }
        return ok;
    }

    public static String getString(String section, String key, String def) {
        return sp().getString(name(section, key), def);
    }

    public static int getInt(String section, String key, int def) {
        return sp().getInt(name(section, key), def);
    }

    public static long getLong(String section, String key, long def) {
        return sp().getLong(name(section, key), def);
    }

    public static boolean getBoolean(String section, String key, boolean def) {
        return sp().getBoolean(name(section, key), def);
    }

    public static boolean setString(String section, String key, String value, boolean notify) {
        // commit writes before returning, so the result reflects the write, and the calling thread
        // waits meanwhile.
        return done(sp().edit().putString(name(section, key), value).commit(), key, notify);
    }

    public static boolean setInt(String section, String key, int value, boolean notify) {
        return done(sp().edit().putInt(name(section, key), value).commit(), key, notify);
    }

    public static boolean putInt(String section, String key, int value, boolean notify) {
        return setInt(section, key, value, notify);
    }

    public static boolean setLong(String section, String key, long value, boolean notify) {
        return done(sp().edit().putLong(name(section, key), value).commit(), key, notify);
    }

    public static boolean setBoolean(String section, String key, boolean value, boolean notify) {
        return done(sp().edit().putBoolean(name(section, key), value).commit(), key, notify);
    }

    public static boolean setBooleanValue(String section, String key, boolean value, boolean notify) {
        return setBoolean(section, key, value, notify);
    }
}
