package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.util.Locale;

import cn.zenrevik.p2p.FileServerJNI;

/**
 * Tells the app's encrypted song files (".kwm") from plain ones. Whether a kwm file follows the
 * Poco rule only the file server library can say; callers ask that only where the library is had.
 */
public class KwmFileUtils {
    public static final String KWM_SUFFIX = ".kwm";

    public static boolean isKwmFile(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase(Locale.ROOT).endsWith(KWM_SUFFIX);
    }

    /** A downloaded file that is already encrypted needs no encrypting. */
    public static boolean isEncryptedFile(String path) {
        return isKwmFile(path);
    }

    public static boolean isPocoFile(String path) {
        return isKwmFile(path) && KwFileUtils.isExist(path) && FileServerJNI.isKwmPocoFile(path);
    }
}
