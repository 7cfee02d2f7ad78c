/*
 * Stores byte arrays as one file per key inside one directory per category, with the expiry time
 * written into the file name so that freshness can be checked without opening the file. cache
 * deletes any older entry before writing, so each key normally has one file, and the other methods
 * find it by the key's hash prefix. The file-touching methods are synchronized on the single
 * shared instance, so threads do not interleave their reads and writes.
 */
package cn.zenrevik.base.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DirUtils;

/**
 * A file cache by category and key. Category {@code C} lives in directory
 * {@code DirUtils.getDirectory(3) + C}; the entry for key {@code k} is the file
 * {@code k.hashCode() + "_" + version (4 digits) + "_" + expiry time (ms, 0 = never) + ".tmp"}.
 */
public class CacheMgr {
    private static final String TAG = "CacheMgr";
    private static final CacheMgr instance = new CacheMgr();

    public static CacheMgr getInstance() {
        return instance;
    }

    private static File dir(String category) {
        return new File(DirUtils.getDirectory(3) + category);
    }

    private static File find(String category, String key) {
        // The trailing '_' stops key hash 12 from matching a file whose hash is 123.
        final String prefix = key.hashCode() + "_";
        File[] files = dir(category).listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".tmp"));
        // If several files match, the first one listFiles returns is used. A missing directory
        // gives null, which means no entry.
        return files == null || files.length == 0 ? null : files[0];
    }

    private static long expiry(File file) {
        String name = file.getName();
        try {
            // Takes the text between the last '_' and ".tmp", so 12_0001_5000.tmp gives 5000. A
            // name that cannot be parsed gives 1, a time long past, so isExpired reports the entry
            // as expired.
            return Long.parseLong(name.substring(name.lastIndexOf('_') + 1, name.length() - 4));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Stores data for key; duration in seconds (0 or less: never expires). Replaces an older entry.
     */
    public synchronized boolean cache(String category, int duration, int version, String key, byte[] data) {
        delete(category, key);
        File dir = dir(category);
        dir.mkdirs();
        // Multiplying by 1000L keeps large durations from overflowing int: 30 days is 2,592,000 s,
        // which is 2,592,000,000 ms. A duration of 0 or less writes 0, which isExpired reads as
        // never expiring.
        long expiry = duration > 0 ? System.currentTimeMillis() + duration * 1000L : 0;
        File file = new File(dir, String.format(Locale.US, "%d_%04d_%d.tmp", key.hashCode(), version, expiry));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            KwLog.logError(TAG, "cache " + category + ": " + e.getMessage());
            // Removes a partly written file so that a failed write leaves no entry.
            file.delete();
            return false;
        }
    }

    public boolean saveData(String category, int version, int duration, String key, byte[] data) {
        // The argument order differs: here version comes before duration, while cache takes
        // duration first.
        return cache(category, duration, version, key, data);
    }

    /**
     * The entry's data, also when it has expired; null when there is none.
     */
    public synchronized byte[] read(String category, String key) {
        File file = find(category, key);
        if (file == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Stale entries are returned too, so callers must call isExpired themselves.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String getFilePath(String category, String key) {
        File file = find(category, key);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * True when there is no entry or its time is up.
     */
    public synchronized boolean isExpired(String category, String key) {
        File file = find(category, key);
        if (file == null) {
            return true;
        }
        long expiry = expiry(file);
        return expiry != 0 && expiry < System.currentTimeMillis();
    }

    public boolean isOutOfTime(String category, String key) {
        return isExpired(category, key);
    }

    public synchronized void delete(String category, String key) {
        File file = find(category, key);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized void clearCategory(String category) {
        File[] files = dir(category).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clear(String category) {
        clearCategory(category);
    }
}
