/*
 * Reads and writes app settings through MultiProcessSp with an empty-string first argument, using
 * the key names and defaults given in each accessor. Four cache values are memoized in
 * cacheDataMaps on first read: the shared and play cache song counts and the play and download
 * cache sizes. Their setters write only to MultiProcessSp, so a memoized value stays in use until
 * deleteCache removes that key. init must run first: it loads the network timeout from an asset
 * JSON file into a static field and registers one content observer per process on the settings
 * URI. Every other getter reads MultiProcessSp on each call.
 */
package cn.zenrevik.mod.setting;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.ModuleConfig;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICacheDirChangedObserver;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名	SettingMgr
 * 描述			-- 参数设置模块控制类
 */

public class SettingMgr implements ISettingMgr {
    private static final String CONF_FILE = "kuwoconf.json";
    private static final String TAG = "SettingMgr";
    /**
     * Static, and 0 until init reads it. It stays 0 if the asset is missing or empty, the key is
     * absent (optInt's default) or the JSON fails to parse.
     */
    private static int NetWorkOutTime;
    /**
     * Per-instance memo from key to a boxed Integer or Long; entries are added only by
     * getMapsValueAndSaveToMaps and removed only by deleteCache.
     */
    private Map<String, Object> cacheDataMaps = new HashMap<>();
    /**
     * Static, so the observer is registered at most once per process however many instances exist.
     */
    private static MultiProcessObserver multiProcessObserver;

    /**
     * Returns the memoized value if the key is present. Otherwise it reads one of the four known
     * keys with its default (100 for the two counts, -1 for the two sizes), stores it and returns
     * it. Any other key returns null and is not stored.
     */
    private Object getMapsValueAndSaveToMaps(String key) {
        if (cacheDataMaps.containsKey(key)) {
            KwLog.logDebug(TAG, String.format(" getMapsValueAndSaveToMaps key:%s from cache value:%s", key, cacheDataMaps.get(key)));
            return cacheDataMaps.get(key);
        } else {
            KwLog.logDebug(TAG, String.format(" getMapsValueAndSaveToMaps key:%s from db", key));
        }
        switch (key) {
            case "KEY_CACHE_SONG_COUNT": {
                int value = MultiProcessSp.getInt("", "KEY_CACHE_SONG_COUNT", 100);
                cacheDataMaps.put(key, value);
                return value;
            }
            case "KEY_PLAY_CACHE_SONG_COUNT": {
                int value = MultiProcessSp.getInt("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
                cacheDataMaps.put(key, value);
                return value;
            }
            case "KEY_PLAY_CACHE_SONG_SIZE": {
                long value = MultiProcessSp.getLong("", "KEY_PLAY_CACHE_SONG_SIZE", -1);
                cacheDataMaps.put(key, value);
                return value;
            }
            case "KEY_PLAY_DOWN_SONG_SIZE": {
                long value = MultiProcessSp.getLong("", "KEY_PLAY_DOWN_SONG_SIZE", -1);
                cacheDataMaps.put(key, value);
                return value;
            }
        }
        return null;
    }


    public static void init(Application app) {
        initConfData(app);
        registerContentObserver();
    }


    private static void initConfData(Application app) {
        String str = AssetUtils.readAsString(app, CONF_FILE);
        if (!TextUtils.isEmpty(str)) {
            try {
                NetWorkOutTime = new JSONObject(str).optInt("NetWorkTimeOut");
                KwLog.logInfo(TAG, "NetWorkOutTime:" + NetWorkOutTime);
            } catch (JSONException e) {
                e.printStackTrace();
                KwLog.logError(TAG, "NetWorkOutTime:e1:" + e.getMessage());
            }
        }
    }

    private static void registerContentObserver() {
        ContentResolver cr = ModuleConfig.getContext().getContentResolver();
        // The static field guard keeps repeated init calls from registering a second observer, and
        // nothing is registered if the resolver is null. Callbacks run on the main thread handler,
        // and passing true also matches URIs below "URL_SETTING".
        if (multiProcessObserver == null && cr != null) {
            multiProcessObserver = new MultiProcessObserver(App.getAppMainThreadHandler());
            cr.registerContentObserver(Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(), "URL_SETTING"), true, multiProcessObserver);
            KwLog.logInfo(TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }


    @Override
    public int getCacheSongCount() {
        Object value = getMapsValueAndSaveToMaps("KEY_CACHE_SONG_COUNT");
        // The instanceof test falls back to a direct read when the memo returns null or a value of
        // another type.
        if (value instanceof Integer) {
            return (int) value;
        }
        return MultiProcessSp.getInt("", "KEY_CACHE_SONG_COUNT", 100);
    }

    @Override
    public int getPlayCacheSongCount() {
        int cacheSongCount = 0;
        // When the build supports a separate play cache count, that count has its own key;
        // otherwise the play count is the shared cache song count.
        if (KwBuildConfig.isPlayCacheSongCountSupported()) {
            Object value = getMapsValueAndSaveToMaps("KEY_PLAY_CACHE_SONG_COUNT");
            if (value instanceof Integer) {
                cacheSongCount = (int) value;
            } else
                cacheSongCount = MultiProcessSp.getInt("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
        } else {
            cacheSongCount = getCacheSongCount();
        }
        return cacheSongCount;
    }

    @Override
    public void setCacheSongCount(int count) {
        KwLog.logInfo("SettingMgr", "setCacheSongCount invoked count: " + count);
        // Counts below 5 are raised to 5, so 2 is stored as 5; any memoized value is left
        // unchanged.
        if (count < 5) {
            KwLog.logWarning(TAG, "setCacheSongCount " + count + " 小于5，已调整为5");
            count = 5;
        }
        MultiProcessSp.setInt("", "KEY_CACHE_SONG_COUNT", count, true);
    }

    @Override
    public void setPlayCacheSongCount(int count) {
        // Clamps before choosing the key, so the shared setter reached on the fallback path always
        // receives at least 5.
        if (count < 5) {
            KwLog.logWarning(TAG, "setPlayCacheSongCount " + count + " 小于5，已调整为5");
            count = 5;
        }
        if (KwBuildConfig.isPlayCacheSongCountSupported()) {
            MultiProcessSp.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", count, true);
        } else {
            setCacheSongCount(count);
        }
    }

    @Override
    public long getPlayCacheSize() {
        Object value = getMapsValueAndSaveToMaps("KEY_PLAY_CACHE_SONG_SIZE");
        // Returns -1 when nothing has been stored.
        if (value instanceof Long) {
            return (long) value;
        }
        return MultiProcessSp.getLong("", "KEY_PLAY_CACHE_SONG_SIZE", -1);
    }

    @Override
    public void setPlayCacheSize(long cacheSize) {
        KwLog.logInfo(TAG, "setPlayCacheSize invoked size: " + cacheSize);
        MultiProcessSp.setLong("", "KEY_PLAY_CACHE_SONG_SIZE",
                cacheSize, true);
    }

    @Override
    public long getDownCacheSize() {
        Object value = getMapsValueAndSaveToMaps("KEY_PLAY_DOWN_SONG_SIZE");
        if (value instanceof Long) {
            return (long) value;
        }
        return MultiProcessSp.getLong("", "KEY_PLAY_DOWN_SONG_SIZE", -1);
    }

    @Override
    public void setDownCacheSize(long cacheSize) {
        KwLog.logInfo(TAG, "setDownCacheSize invoked size: " + cacheSize);
        MultiProcessSp.setLong("", "KEY_PLAY_DOWN_SONG_SIZE",
                cacheSize, true);
    }

    @Override
    public boolean isDownloadWhenPlay() {
        return MultiProcessSp.getBoolean("", "download_when_play_setting_enable", true);
    }

    @Override
    public boolean setDownloadWhenPlayQuality(int quality) {
        KwLog.logInfo("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + quality);
        // Only values 0 to 4 inclusive are written, and the result of the write is returned;
        // anything else returns false without writing.
        if (quality <= 4 && quality >= 0) {
            return MultiProcessSp.setInt("", "music_quality_when_play", quality, false);
        }
        return false;
    }

    @Override
    public int getSupportDownloadWhenPlayQuality() {
        return MultiProcessSp.getInt("", "music_quality_support_when_play", 2);
    }

    @Override
    public int getDownloadWhenPlayQuality() {
        return MultiProcessSp.getInt("", "music_quality_when_play", 1);
    }

    @Override
    public void setSupportDownloadWhenPlayQuality(int quality) {
        KwLog.logInfo("SettingMgr", "setSupportDownloadWhenPlayQuality invoked quality: " + quality);
        // Accepts only 1 to 4, unlike setDownloadWhenPlayQuality, which also takes 0; out-of-range
        // values are dropped, and no return value signals it.
        if (quality <= 4 && quality >= 1) {
            MultiProcessSp.setInt("", "music_quality_support_when_play", quality, false);
        }
    }

    @Override
    public void updateFreeFlowStatus(boolean isFreeFlow) {
        MultiProcessSp.setBoolean("", "use_free_flow", isFreeFlow, false);
    }

    @Override
    public void setDownloadWhenPlay(boolean enable) {
        KwLog.logInfo("SettingMgr", "setDownloadWhenPlay invoked downloadWhenPlay: " + enable);
        MultiProcessSp.setBoolean("", "download_when_play_setting_enable", enable, true);
    }

    @Override
    public void setDownloadPath(String path) {
        MultiProcessSp.setString("", "download_path", path, false);
    }

    @Override
    public String getDownloadPath() {
        return MultiProcessSp.getString("", "download_path", "");
    }

    @Override
    public boolean isSdkCatchException() {
        return MultiProcessSp.getBoolean("", "KEY_SDK_CATCH_EXCEPTION", true);
    }

    @Override
    public void setSdkCatchException(boolean enable) {
        KwLog.logInfo("SettingMgr", "setSdkCatchException invoked setSdkCatchException: " + enable);
        MultiProcessSp.setBoolean("", "KEY_SDK_CATCH_EXCEPTION", enable, true);
    }

    @Override
    public void setTranslatorUrl(String url, String urlHttps) {
        // Stores the plain and https addresses under separate keys, read back by getTranslatorUrl
        // and getHttpsTranslatorUrl.
        MultiProcessSp.setString("", "translator_url", url, false);
        MultiProcessSp.setString("", "translator_url_https", urlHttps, false);
    }

    @Override
    public void setUseurlTranslator(boolean use) {
        MultiProcessSp.setBoolean("", "use_url_translator", use, false);
    }

    @Override
    public String getTranslatorUrl() {
        return MultiProcessSp.getString("", "translator_url", "");
    }

    @Override
    public String getHttpsTranslatorUrl() {
        return MultiProcessSp.getString("", "translator_url_https", "");
    }

    @Override
    public boolean getUseurlTranslator() {
        return MultiProcessSp.getBoolean("", "use_url_translator", false);
    }

    @Override
    public void deleteCache(String key) {
        // Removing a key makes the next getter call reread MultiProcessSp and memoize the fresh
        // value; keys not in the memo are ignored.
        cacheDataMaps.remove(key);
        KwLog.logInfo(TAG, " deleteCache key:" + key);
    }

    @Override
    public String getKwSdkVersionName() {
        // Fixed values; the version code is the digits of the version name run together.
        return "2.6.7.5";
    }

    @Override
    public int getKwSdkVersionCode() {
        return 2675;
    }

    @Override
    public int getKwSdkCpuType() {
        return -1;
    }

    @Override
    public boolean clearCache() {
        // Clears five named CacheMgr caches and the DownloadWhenPlayMgr store and deletes files in
        // two DirUtils directories, then returns true once these calls finish.
        CacheMgr.getInstance().clear("ARTISTPIC_CACHE");
        CacheMgr.getInstance().clear("SMALLPIC_CACHE");
        CacheMgr.getInstance().clear("MVPIC_CACHE");
        CacheMgr.getInstance().clear("QUKU_CACHE");

        DirUtils.deleteFiles(17);
        DirUtils.deleteFiles(7);

        CacheMgr.getInstance().clear("LYRICS_CACHE");
        DownloadWhenPlayMgr.getInstance().clear();

        return true;
    }

    @Override
    public int getNetWorkOutTime() {
        return NetWorkOutTime;
    }

    @Override
    public String getKuwoRootPath() {
        return DirUtils.getDirectory(1);
    }

    @Override
    public void setKuwoRootPath(String path) {
        KwLog.logInfo("SettingMgr", "setKuwoRootPath invoked quality: " + path);
        // The previous root is read before the new path is stored and DirUtils is refreshed, so
        // observers can be told both the earlier root and the new one.
        final String oldRootPath = getKuwoRootPath();
        final String newRootPath = path;
        MultiProcessSp.setString("", "KEY_KUWO_ROOT_PATH", newRootPath, true);
        DirUtils.refreshHome();
        // Observers of OBSERVER_CACHE_DIR are notified asynchronously, so they may run after this
        // method has returned.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CACHE_DIR, new MessageManager.Caller<ICacheDirChangedObserver>() {
            @Override
            public void call() {
                ob.ICacheDirChangedObserver_changed(oldRootPath, newRootPath);
            }
        });

    }


}
