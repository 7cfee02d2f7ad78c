package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.MultiProcessSp;

/**
 * The app's directories by number, each an absolute path ending in "/", made when asked for.
 * Directory 1 is the root path the user may set (SettingMgr stores it as KEY_KUWO_ROOT_PATH,
 * then calls refreshHome()); the others live under it.
 */
public class DirUtils {
    public static final int HOME = 0;
    public static final int ROOT = 1;
    public static final int DOWNLOAD = 2;
    public static final int CACHE = 3;
    public static final int PLAY_CACHE = 7;
    public static final int SKIN = 13;
    public static final int TEMP = 14;
    public static final int TEMP_CACHE = 17;
    public static final int AD_CACHE = 24;
    public static final int AD_LOG = 25;

    private static String home;

    /** Reads the root path again, after it has been changed. */
    public static synchronized void refreshHome() {
        home = null;
    }

    private static synchronized String getHome() {
        if (home == null) {
            String path = MultiProcessSp.getString("", "KEY_KUWO_ROOT_PATH", null);
            if (TextUtils.isEmpty(path)) {
                Context context = App.getApplication();
                File base = context.getExternalFilesDir(null);
                if (base == null) {
                    base = context.getFilesDir();
                }
                path = new File(base, "KwMusicCar").getAbsolutePath();
            }
            home = path.endsWith("/") ? path : path + "/";
        }
        return home;
    }

    private static String getName(int id) {
        switch (id) {
            case HOME:
            case ROOT:
                return "";
            case DOWNLOAD:
                return "Download/";
            case CACHE:
                return "Cache/";
            case PLAY_CACHE:
                return "PlayCache/";
            case SKIN:
                return "Skin/";
            case TEMP:
                return "Temp/";
            case TEMP_CACHE:
                return "TempCache/";
            case AD_CACHE:
                return "AdCache/";
            case AD_LOG:
                return "AdLog/";
            default:
                return null;
        }
    }

    /** The path of directory id, made if missing; "" for an unknown id. */
    public static String getDirectory(int id) {
        String name = getName(id);
        if (name == null) {
            return "";
        }
        String path = getHome() + name;
        new File(path).mkdirs();
        return path;
    }

    /** Deletes the files inside directory id; the directory itself stays. */
    public static void deleteFiles(int id) {
        String path = getDirectory(id);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            KwFileUtils.deleteFile(file.getAbsolutePath());
        }
    }
}
