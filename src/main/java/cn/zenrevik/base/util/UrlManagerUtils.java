package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.mod.quku.OnlineExtra;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs of the server, all on HttpModule.getBaseUrl(); query values are UTF-8 URL-encoded and null
 * values left out.
 * - /pic?rid&name&artist&album&size: "NO_PIC" or the picture's URL as plain text;
 * - /lrc/{rid}.lrc: the lyric text;
 * - /vip/info, /user/phoneCode, /pay/token, /faq: account, login code, pay token, help page;
 * - /online/list: the old API's listings (OnlineUrlUtils);
 * - /old/*: the old API's other requests, answered as plain JSON (see the parsers in
 *   cn.zenrevik.unkeep.base.utils).
 */
public class UrlManagerUtils {
    private static final int DEFAULT_COUNT = 30;

    /** The help page the pay page links to; built on the base URL in force when first used. */
    public static final String COMMON_QUESTION_URL = HttpModule.getBaseUrl() + "/faq";

    public static String buildUrl(BaseParam param) {
        return param.getUrl();
    }

    public static String buildUrl(IHttpParam param) {
        return param.getUrl();
    }

    /** The picture of a song (by rid, else by album or artist name) at the size in pixels. */
    public static String getImageUrl(long rid, String name, String artist, String album, int size) {
        return url("/pic", "rid", rid, "name", name, "artist", artist, "album", album, "size", size);
    }

    public static String getImageUrl(Music music, ImageSize size) {
        return getImageUrl(music.rid, music.name, music.artist, music.album, size.getSize());
    }

    public static String getLyricUrl(Music music) {
        return HttpModule.getBaseUrl() + "/lrc/" + music.rid + ".lrc";
    }

    public static String getVipInfoUrl(String uid, String sid, String deviceId, String channel) {
        return url("/vip/info", "uid", uid, "sid", sid, "devid", deviceId, "channel", channel);
    }

    public static String getSendPhoneCodeUrl(String mobile) {
        return url("/user/phoneCode", "mobile", mobile);
    }

    public static String getPayTokenUrl(String appid, String uid, String sid) {
        return url("/pay/token", "appid", appid, "uid", uid, "sid", sid);
    }

    public static String getAlbumByRidUrl(long rid) {
        return url("/old/albumByRid", "rid", rid);
    }

    public static String getMusicUrl(long rid) {
        return url("/old/music", "rid", rid);
    }

    public static String getArtistMoreInfoUrl(String id) {
        return url("/old/artistInfo", "id", id);
    }

    public static String getSongListMoreInfoUrl(long id) {
        return url("/old/songListInfo", "id", id);
    }

    public static String getBillboardInfoUrl(long id) {
        return url("/old/billboardInfo", "id", id);
    }

    public static String getSearchTipsUrl(String key) {
        return url("/old/searchTips", "key", key);
    }

    public static String getHotKeywordsUrl() {
        return url("/old/hotKeywords");
    }

    public static String getPauseSongUrl() {
        return url("/old/pauseSong");
    }

    public static String getDailyRecommendUrl() {
        return url("/old/dailyRecommend");
    }

    /** The songs are sent as the POST body {"data":[rid,...]}; rid -1 means none in the query. */
    public static String getMusicQualityUrl(int type, long rid) {
        return url("/old/musicQuality", "type", type, "rid", rid > 0 ? rid : null);
    }

    public static String getCategoriesHotTagUrl() {
        return OnlineUrlUtils.buildUrl(OnlineExtra.create(0, "", OnlineType.TAG_LIST), 0, DEFAULT_COUNT);
    }

    public static String getLibraryMainUrl() {
        return OnlineUrlUtils.buildUrl(OnlineExtra.create(0, "", OnlineType.LIBRARY_MAIN), 0, DEFAULT_COUNT);
    }

    public static String getTagArtistUrl() {
        return OnlineUrlUtils.buildUrl(OnlineExtra.create(0, "5", OnlineType.TAG_ARTIST), 0, DEFAULT_COUNT);
    }

    public static String getNewSongsUrl(int page, int count) {
        return OnlineUrlUtils.buildUrl(OnlineExtra.create(0, "", OnlineType.RECOMMEND), page, count);
    }

    /** The song lists of an app (appId as the listing's category). */
    public static String getChildrenSongListUrl(String appId, int page, int count) {
        OnlineExtra extra = OnlineExtra.create(0, "", OnlineType.SEARCH_PLAYLIST);
        extra.setCategory(appId);
        return OnlineUrlUtils.buildUrl(extra, page, count);
    }

    /** Artists of a tag, sorted by sortColumn; needTag asks for the tags with them. */
    public static String getArtistByTagUrl(String tagId, int page, int count, int source, int sortColumn, boolean needTag) {
        OnlineExtra extra = OnlineExtra.create(StringUtils.isNullOrEmptyString(tagId) ? 0 : Long.parseLong(tagId), "5", OnlineType.TAG_ARTIST_LIST);
        extra.setSource(source);
        extra.setSortMode(sortColumn);
        return OnlineUrlUtils.buildUrl(extra, page, count) + "&needTag=" + (needTag ? 1 : 0);
    }

    public static String getTagListUrl(OnlineExtra extra, int page, int count) {
        return OnlineUrlUtils.buildUrl(extra, page, count);
    }

    /** The item's id is in the extra already. */
    public static String getPersonalRecommendUrl(OnlineExtra extra, long id) {
        return OnlineUrlUtils.buildUrl(extra, 0, DEFAULT_COUNT);
    }

    private static String url(String path, Object... keyValues) {
        StringBuilder sb = new StringBuilder(HttpModule.getBaseUrl()).append(path);
        char separator = '?';
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                continue;
            }
            try {
                sb.append(separator).append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            separator = '&';
        }
        return sb.toString();
    }
}
