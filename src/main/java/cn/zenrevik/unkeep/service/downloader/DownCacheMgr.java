package cn.zenrevik.unkeep.service.downloader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.service.DownloadProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The song cache (DirUtils directory 7). File names, as MusicStrategyBase builds them:
 * unfinished {prefix}{rid}.{bitrate}.{sig}.{format}.dat, finished {prefix}{rid}.{bitrate}.{format}.song,
 * where prefix is "cache_" for songs cached by playing and empty for downloads. A download's resume
 * state sits beside its temp file in {temp}.info (total size and bytes written).
 */
public class DownCacheMgr {
    private static final String TEMP_SUFFIX = ".dat";
    private static final String SONG_SUFFIX = ".song";
    private static final String INFO_SUFFIX = ".info";

    /** A finished song file and its bitrate. */
    public static class DownloadSongInfo extends cn.zenrevik.base.bean.DownloadSongInfo {
        DownloadSongInfo(String path, int bitrate) {
            this.path = path;
            this.bitrate = bitrate;
        }
    }

    private static String prefixOf(DownloadProxy.DownType type) {
        return type == DownloadProxy.DownType.PLAY || type == DownloadProxy.DownType.PREFETCH ? "cache_" : "";
    }

    /** The cache files of rid with the prefix and suffix; none when the cache dir is missing. */
    private static File[] cacheFiles(String prefix, long rid, String suffix) {
        String dir = DirUtils.getDirectory(7);
        if (TextUtils.isEmpty(dir)) {
            return new File[0];
        }
        final String start = prefix + rid + ".";
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith(start) && name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /** The file's bitrate field, 0 when the name has none. */
    public static int getBitrateFromCacheFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        String[] parts = new File(path).getName().split("\\.");
        try {
            return parts.length > 2 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The format of a cache name, or the extension of any other path or URL, lower-case. */
    public static String getSongFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.endsWith(TEMP_SUFFIX) || name.endsWith(SONG_SUFFIX)) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The sig field of an unfinished song's name, or null. */
    public static String getAntiStealingSig(String tempPath) {
        String[] parts = new File(tempPath).getName().split("\\.");
        return parts.length == 5 && tempPath.endsWith(TEMP_SUFFIX) ? parts[2] : null;
    }

    public static boolean isUnFinishedCacheSong(String path) {
        String dir = DirUtils.getDirectory(7);
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(dir) && path.startsWith(dir) && path.endsWith(TEMP_SUFFIX);
    }

    /** The finished copy of rid with the highest bitrate at or above the quality's, or null. */
    public static DownloadSongInfo getFinishedSong(DownloadProxy.DownType type, MusicQuality quality, long rid) {
        DownloadSongInfo best = findBest(cacheFiles(prefixOf(type), rid, SONG_SUFFIX));
        if (best == null && type == DownloadProxy.DownType.PLAY) {
            best = findBest(cacheFiles("", rid, SONG_SUFFIX));
        }
        return best != null && best.bitrate >= BitrateInfo.getBitrateNum(quality, type) ? best : null;
    }

    /** Any finished copy of the song, played or downloaded, or null. */
    public static DownloadSongInfo getDownloadSong(Music music) {
        DownloadSongInfo info = findBest(cacheFiles("", music.rid, SONG_SUFFIX));
        return info != null ? info : findBest(cacheFiles("cache_", music.rid, SONG_SUFFIX));
    }

    private static DownloadSongInfo findBest(File[] files) {
        DownloadSongInfo best = null;
        for (File f : files) {
            int bitrate = getBitrateFromCacheFileName(f.getPath());
            if (f.length() > 0 && (best == null || bitrate > best.bitrate)) {
                best = new DownloadSongInfo(f.getPath(), bitrate);
            }
        }
        return best;
    }

    /** The bitrate of the user's download of rid, 0 when there is none. */
    public static int getDownloadMusicBitrate(long rid) {
        DownloadSongInfo info = findBest(cacheFiles("", rid, SONG_SUFFIX));
        return info == null ? 0 : info.bitrate;
    }

    /** An unfinished download of rid at the quality's bitrate, or null. */
    public static String getUnFinishedSong(DownloadProxy.DownType type, MusicQuality quality, long rid) {
        int bitrate = BitrateInfo.getBitrateNum(quality, type);
        for (File f : cacheFiles(prefixOf(type), rid, TEMP_SUFFIX)) {
            if (getBitrateFromCacheFileName(f.getPath()) == bitrate) {
                return f.getPath();
            }
        }
        return null;
    }

    /** An unfinished download for the task's song at the looked-up bitrate and format, or null. */
    public static String getUnFinishedSong(FinalDownloadTask task) {
        for (File f : cacheFiles(prefixOf(task.type), task.music.rid, TEMP_SUFFIX)) {
            if (getBitrateFromCacheFileName(f.getPath()) == task.bitrate
                    && TextUtils.equals(getSongFormat(f.getPath()), task.format)) {
                return f.getPath();
            }
        }
        return null;
    }

    public static File findInfoFile(String tempPath) {
        if (TextUtils.isEmpty(tempPath)) {
            return null;
        }
        File info = new File(tempPath + INFO_SUFFIX);
        return info.exists() ? info : null;
    }

    private static Properties readInfo(File info) {
        Properties p = new Properties();
        if (info != null) {
            try (FileInputStream in = new FileInputStream(info)) {
                p.load(in);
            } catch (IOException e) {
                // An unreadable info file counts as empty: the download starts over.
            }
        }
        return p;
    }

    private static int readInt(Properties p, String key) {
        try {
            return Integer.parseInt(p.getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void writeInfo(File info, int total, int pos) {
        Properties p = new Properties();
        p.setProperty("total", String.valueOf(total));
        p.setProperty("pos", String.valueOf(pos));
        try (FileOutputStream out = new FileOutputStream(info)) {
            p.store(out, null);
        } catch (IOException e) {
            // Without the info file the next attempt downloads from the start.
        }
    }

    public static File createInfoFile(String tempPath, DownloadProxy.DownType type, int totalSize) {
        File info = new File(tempPath + INFO_SUFFIX);
        writeInfo(info, totalSize, 0);
        return info;
    }

    /** Bytes already written to the temp file; 0 without an info file. */
    public static int getContinuePos(File info) {
        return readInt(readInfo(info), "pos");
    }

    public static void saveContinuePos(File info, DownloadProxy.DownType type, int pos) {
        if (info != null) {
            writeInfo(info, readInt(readInfo(info), "total"), pos);
        }
    }

    public static int getSavedTotalSize(String tempPath) {
        return readInt(readInfo(findInfoFile(tempPath)), "total");
    }

    public static void deleteTempFile(String tempPath) {
        KwFileUtils.deleteFile(tempPath);
        KwFileUtils.deleteFile(tempPath + INFO_SUFFIX);
    }

    /** Renames the finished temp file to its save path and drops its info file. */
    public static boolean moveTempFile2SavePath(String tempPath, String savePath) {
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        if (tempPath.equals(savePath)) {
            return new File(savePath).exists();
        }
        File target = new File(savePath);
        target.delete();
        boolean moved = new File(tempPath).renameTo(target);
        if (moved) {
            KwFileUtils.deleteFile(tempPath + INFO_SUFFIX);
        }
        return moved;
    }
}
