/*
 * Builds page-load timing log lines and hands them to ServiceLevelLogger under the PAGE_LOAD log
 * type. Callers create a Properties with a subtype tag, chain putResourceId and putTime onto it,
 * and pass it to send. send joins every string entry into key:value pairs separated by |. The
 * nested Properties wraps a SafeProperties table, so a null subtype is stored as the text null
 * instead of failing.
 */
package cn.zenrevik.mod.log;

import cn.zenrevik.base.log.ServiceLevelLogger;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;

/**
 * 页面加载耗时日志
 */
public class PageLoadLog {

    /* ************************** Main start **************************/

    public static final String MAIN_MINE = "MAIN_MINE";
    public static final String MAIN_MUSICLIB = "MAIN_MUSICLIB";
    public static final String MAIN_ZHENXUAN = "MAIN_ZHENXUAN";
    public static final String MAIN_RADIO = "MAIN_RADIO";
    public static final String MAIN_RECOMMEND = "MAIN_RECOMMEND";

    /* ************************** Main end **************************/

    /* ************************** SonglistDetail start **************************/

    public static final String SONGLIST_DETAIL = "SONGLIST_DETAIL";

    /* ************************** SonglistDetail end **************************/

    /* ************************** Search start **************************/

    public static final String SEARCH_ALL = "SEARCH_ALL";
    public static final String SEARCH_SONG = "SEARCH_SONG";
    public static final String SEARCH_ARTIST = "SEARCH_ARTIST";
    public static final String SEARCH_ALBUM = "SEARCH_ALBUM";
    public static final String SEARCH_RADIO = "SEARCH_RADIO";
    public static final String SEARCH_USER = "SEARCH_USER";
    public static final String SEARCH_SONGLIST = "SEARCH_SONGLIST";
    public static final String SEARCH_MV = "SEARCH_MV";
    public static final String SEARCH_LYRIC = "SEARCH_LYRIC";

    /* ************************** Search end **************************/

    /* ************************** Mine start **************************/

    public static final String MINE_VIPBUY = "MINE_VIPBUY";
    public static final String MINE_RECENT = "MINE_RECENT";
    public static final String MINE_DOWNLOAD = "MINE_DOWNLOAD";
    public static final String MINE_LOCAL = "MINE_LOCAL";
    public static final String MINE_USER_SONGLIST = "MINE_USER_SONGLIST";
    public static final String MINE_FAVORITE_SONGLIST = "MINE_FAVORITE_SONGLIST";
    public static final String MINE_SUBSCRIBE = "MINE_SUBSCRIBE";

    /* ************************** Mine end **************************/

    public static void send(Properties properties) {
        if (properties == null) {
            return;
        }
        // Entries come out in the hash table's order, not insertion order, so new
        // Properties("MAIN_MINE").putTime(120) may yield SUBTYPE:MAIN_MINE|LOAD_TIME:120 or
        // LOAD_TIME:120|SUBTYPE:MAIN_MINE.
        StringBuilder builder = new StringBuilder();
        // The fully qualified name is needed because the nested Properties class shadows
        // java.util.Properties in this file.
        java.util.Properties sp = properties.getSp();
        int loop = 0;
        for (Object keyO : sp.keySet()) {
            // Only String keys and String values are joined; any other entry is skipped.
            if (!(keyO instanceof String)) {
                continue;
            }
            String key = (String) keyO;
            if (!(sp.get(key) instanceof String)) {
                continue;
            }
            String val = (String) sp.get(key);
            // loop counts the pairs appended so far, so only pairs after the first get a leading
            // |.
            if (loop == 0) {
                builder.append(key).append(":").append(val);
            } else {
                builder.append("|").append(key).append(":").append(val);
            }
            loop++;
        }

        if (TextUtils.isEmpty(builder)) {
            return;
        }
        ServiceLevelLogger.sendLog(LogDef.LogType.PAGE_LOAD.name(), builder.toString(), 0);
    }

    /**
     * Builder for one log record; each setter writes through SafeProperties and returns this for
     * chaining.
     */
    public static final class Properties {

        private final SafeProperties mSp;

        /**
         * SUBTYPE is set here in the only constructor, so every record carries it.
         */
        public Properties(String subType) {
            mSp = new SafeProperties();
            mSp.setProperty("SUBTYPE", subType);
        }

        private SafeProperties getSp() {
            return mSp;
        }

        /**
         * Stores the id as decimal text under RESOURCE_ID; a later call overwrites the earlier
         * value.
         */
        public Properties putResourceId(long resourceId) {
            try {
                mSp.setProperty("RESOURCE_ID", String.valueOf(resourceId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * LOAD_TIME holds the value exactly as given, with no unit conversion here.
         */
        public Properties putTime(long time) {
            try {
                mSp.setProperty("LOAD_TIME", String.valueOf(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
