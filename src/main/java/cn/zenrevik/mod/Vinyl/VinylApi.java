/*
 * Fetches vinyl album pages and album details with blocking GET requests and turns the JSON into
 * beans. request builds the URL, checks the HTTP result and unwraps the answer's "data". The two
 * public fetchers then check the shape of that data before handing it to the matching parser.
 * Absent JSON fields fall back to empty strings or zero, so parsed beans never hold nulls from
 * missing keys.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking requests of the vinyl (24/96) catalogue under {base}/vinyl. Every answer is plain JSON
 * {"code":200,"data":...}; a failure gives null. Call from a worker thread.
 */
public class VinylApi {

    /**
     * The "data" of the answer, or null when the request or the answer failed.
     */
    static Object request(String pathAndQuery) {
        // The path and query are appended as given, with no escaping; the fetchers pass only
        // numbers.
        HttpResult result = new HttpSession().get(HttpModule.getBaseUrl() + "/vinyl/" + pathAndQuery);
        // A missing result, a failed status or an empty body returns null before any parsing.
        if (result == null || !result.isSuccessful() || result.data == null) {
            return null;
        }
        try {
            // Decoding or JSON errors are logged with the requested path, and the method returns
            // null.
            JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
            // optInt gives 0 for a missing "code", so that counts as failure; with code 200 but no
            // "data", opt gives null.
            return json.optInt("code") == 200 ? json.opt("data") : null;
        } catch (Exception e) {
            KwLog.logError("VinylApi", pathAndQuery + ": " + e.getMessage());
            return null;
        }
    }

    public static List<VinylAlbumInfo> fetchAlbums(int page, int size) {
        // For page 2 and size 20 the path is "albums?pn=2&rn=20". Data that is not an array gives
        // null rather than an empty list, so callers can tell a failure from an empty page.
        Object data = request("albums?pn=" + page + "&rn=" + size);
        return data instanceof JSONArray ? parseAlbums((JSONArray) data) : null;
    }

    public static VinylAlbumDetailInfo fetchAlbumDetail(long aid) {
        // Data that is not an object, including null, gives null.
        Object data = request("album?aid=" + aid);
        return data instanceof JSONObject ? parseDetail((JSONObject) data) : null;
    }

    /**
     * Entries that are not objects are skipped; missing fields become "" for strings and 0 for the
     * id.
     */
    static List<VinylAlbumInfo> parseAlbums(JSONArray array) {
        List<VinylAlbumInfo> albums = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            VinylAlbumInfo album = new VinylAlbumInfo();
            album.setAid(item.optLong("aid"));
            album.setmName(item.optString("name"));
            album.setmArtist(item.optString("artist"));
            album.setmPic(item.optString("pic"));
            album.setPic_60(item.optString("pic_60"));
            album.setPic_204(item.optString("pic_204"));
            album.setExtend(item.optString("extend"));
            album.setLabel(item.optString("label"));
            album.setReleasesdate(item.optString("releasesdate"));
            albums.add(album);
        }
        return albums;
    }

    private static VinylAlbumDetailInfo parseDetail(JSONObject data) {
        VinylAlbumDetailInfo detail = new VinylAlbumDetailInfo();
        detail.setAid(data.optInt("aid"));
        detail.setName(data.optString("name"));
        detail.setArtist(data.optString("artist"));
        detail.setPic(data.optString("pic"));
        detail.setPic204(data.optString("pic204"));
        // Without "equi", setEqui is not called and the detail keeps its own default.
        JSONObject equi = data.optJSONObject("equi");
        if (equi != null) {
            VinylAlbumDetailInfo.EquiBean equiBean = new VinylAlbumDetailInfo.EquiBean();
            equiBean.setRecommend(equi.optString("recommend"));
            detail.setEqui(equiBean);
        }
        List<VinylMusicInfo> musics = new ArrayList<>();
        JSONArray list = data.optJSONArray("list");
        // The null check in the loop condition means a missing "list" still sets an empty list,
        // never null.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            VinylMusicInfo music = new VinylMusicInfo();
            music.setMid(item.optLong("mid"));
            music.setName(item.optString("name"));
            music.setArtist(item.optString("artist"));
            music.setAlbum(item.optString("album"));
            music.setAlbumId(item.optInt("albumId"));
            // Duration and file size default to the string "0" when absent; the other strings
            // default to "".
            music.setDuration(item.optString("duration", "0"));
            music.setFileSize(item.optString("fileSize", "0"));
            music.setFilePath(item.optString("filePath"));
            music.setFormat(item.optString("format"));
            music.setBitrate(item.optString("bitrate"));
            music.setImageUrl(item.optString("imageUrl"));
            music.setExtend(item.optString("extend"));
            // A track without "musictype" is given type 1.
            music.setMusicType(item.optInt("musictype", 1));
            musics.add(music);
        }
        detail.setList(musics);
        return detail;
    }
}
