package cn.zenrevik.base.util;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * File helpers on plain paths. Sizes and free space are in bytes; a missing file has size 0.
 */
public class KwFileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isExist(path);
    }

    public static boolean mkDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a directory with all it holds; true when nothing is left there. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** Bytes of the files in a directory, and of its sub-directories when recursive. */
    public static long getDirectorySize(String path, boolean recursive) {
        File[] files = new File(path).listFiles();
        long size = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else if (recursive) {
                    size += getDirectorySize(f.getAbsolutePath(), true);
                }
            }
        }
        return size;
    }

    public static long getFolderSize(File folder) {
        return getDirectorySize(folder.getAbsolutePath(), true);
    }

    public static long getFreeSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getExternalFreeSpace() {
        return getFreeSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The part of a path after its last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The last path segment of a URL, without its query. */
    public static String getFileNameByUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name != null ? name : getFileName(url);
    }

    /** The directory part of a path, without the last '/'. */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int end = path.lastIndexOf('/');
        return end > 0 ? path.substring(0, end) : "/";
    }

    /** The files and directories in a directory; empty when there is none. */
    public static List<File> listFiles(String dirPath) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * The files in a directory whose whole name matches a regular expression and, when a suffix
     * is given, ends with it; null when the directory cannot be read.
     */
    public static File[] listMatchingFiles(String dirPath, String nameRegex, final String suffix) {
        final Pattern pattern = Pattern.compile(nameRegex);
        return new File(dirPath).listFiles(f -> f.isFile() && pattern.matcher(f.getName()).matches()
                && (suffix == null || f.getName().endsWith(suffix)));
    }

    /** Writes a stream into a file (replacing it); closes the stream when asked. */
    public static boolean saveStreamToFile(File file, InputStream in, boolean closeStream) {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
