package cn.zenrevik.mod.setting;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.mod.ModMgr;

/**
 * Watches setting changes made through the preference provider, possibly by another process, and
 * drops the changed key from the setting cache so the next read sees the new value.
 */
public class MultiProcessObserver extends ContentObserver {

    public MultiProcessObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri != null && uri.getLastPathSegment() != null) {
            ModMgr.getSettingMgr().deleteCache(uri.getLastPathSegment());
        }
    }
}
