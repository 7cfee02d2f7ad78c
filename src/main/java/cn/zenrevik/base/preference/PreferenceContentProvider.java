package cn.zenrevik.base.preference;

import android.net.Uri;

/**
 * Names the content URIs under which MultiProcessSp announces changed values:
 * content://cn.zenrevik.kwmusiccar.preference/URL_SETTING/{key}. Observers registered on
 * these URIs hear every change made with the notify flag.
 */
public class PreferenceContentProvider {
    private static final Uri BASE_URI = Uri.parse("content://cn.zenrevik.kwmusiccar.preference");

    public static Uri getBaseUri() {
        return BASE_URI;
    }

    public static Uri getContentUri() {
        return BASE_URI;
    }
}
