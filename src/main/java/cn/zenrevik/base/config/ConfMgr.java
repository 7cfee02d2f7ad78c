/*
 * Keeps settings in the single private SharedPreferences file "kwconf", joining each section and
 * key into one preference name. Every call fetches the preferences through App.getApplication(),
 * so the application must exist before any getter or setter runs. Setters use apply(), which
 * updates the in-memory values at once and writes to disk later, so a read right after a set
 * already sees the new value.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

/**
 * App settings by section and key, kept in one SharedPreferences file. The notify flag of the
 * setters is kept for the callers; nothing in the app listens for config changes.
 */
public class ConfMgr {
    private static final String FILE = "kwconf";

    private static SharedPreferences sp() {
        return App.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String name(String section, String key) {
        // Section "play" and key "mode" become "play|mode". A getter must ask for the same type
        // the value was stored with, because SharedPreferences throws ClassCastException on a
        // mismatch.
        return section + "|" + key;
    }

    public static String getStringValue(String section, String key, String def) {
        return sp().getString(name(section, key), def);
    }

    public static int getIntValue(String section, String key, int def) {
        return sp().getInt(name(section, key), def);
    }

    public static long getLongValue(String section, String key, long def) {
        return sp().getLong(name(section, key), def);
    }

    public static boolean getBooleanValue(String section, String key, boolean def) {
        return sp().getBoolean(name(section, key), def);
    }

    public static boolean getBoolValue(String section, String key, boolean def) {
        return getBooleanValue(section, key, def);
    }

    public static void setStringValue(String section, String key, String value, boolean notify) {
        // The setters never read notify.
        sp().edit().putString(name(section, key), value).apply();
    }

    public static void setIntValue(String section, String key, int value, boolean notify) {
        sp().edit().putInt(name(section, key), value).apply();
    }

    public static void setLongValue(String section, String key, long value, boolean notify) {
        sp().edit().putLong(name(section, key), value).apply();
    }

    public static void setBooleanValue(String section, String key, boolean value, boolean notify) {
        sp().edit().putBoolean(name(section, key), value).apply();
    }
}
