package cn.zenrevik.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.mod.quku.OnlineExtra;

/**
 * Whether catalogue answers are cached (they are), their keys, and their saving in the catalogue
 * cache category (the one the request runnables read back).
 */
public class CacheKeyUtils {

    public static boolean isCacheEnabled() {
        return true;
    }

    public static boolean isRequestCacheEnabled() {
        return true;
    }

    public static void saveCache(String key, byte[] data) {
        if (key == null || key.isEmpty() || data == null || data.length == 0) {
            return;
        }
        CacheCategoryNames category = CacheCategoryNames.CATEGORY_QUKU_TYPE;
        CacheMgr.getInstance().cache(category.getCategoryName(), category.getDuration(), category.getVersion(), key, data);
    }

    /** A request is keyed by its URL. */
    public static String getCacheKey(BaseParam param) {
        return param.getUrl();
    }

    public static String getCacheKey(IHttpParam param) {
        return param.getUrl();
    }

    public static String buildCacheKey(String url, OnlineExtra extra, int page, int count) {
        StringBuilder key = new StringBuilder(url);
        if (extra != null) {
            key.append('|').append(extra.getType()).append('|').append(extra.getId()).append('|').append(extra.getDigest());
        }
        return key.append('|').append(page).append('|').append(count).toString();
    }

    /** The daily recommendation is new every day, so its key holds the date. */
    public static String getDailyRecommendCacheKey() {
        return "daily_recommend_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getChildrenSongListCacheKey(String appId, int page, int count) {
        return "children_song_list_" + appId + "_" + page + "_" + count;
    }
}
