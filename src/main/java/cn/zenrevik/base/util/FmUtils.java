package cn.zenrevik.base.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.PlayContent;

/**
 * FM stations as play contents: a station travels to the player process as a PlayContent of
 * content type 5 whose url is the live stream and whose data is the station as JSON.
 */
public class FmUtils {
    public static final int CONTENT_TYPE_FM = 5;

    public static PlayContent fmContentToPlayContent(FMContent fm) {
        PlayContent content = new PlayContent();
        content.contentType = CONTENT_TYPE_FM;
        content.url = fm.getUrl();
        JSONObject json = new JSONObject();
        try {
            json.put("channelId", fm.getChannelId());
            json.put("name", fm.getName());
            json.put("categoryId", fm.getCategoryId());
            json.put("locationId", fm.getLocationId());
            json.put("hz", fm.getHz());
            json.put("pic", fm.getPic());
            json.put("url", fm.getUrl());
            json.put("listenerCount", fm.getListenerCount());
            json.put("programId", fm.getProgramId());
            json.put("programName", fm.getProgramName());
            json.put("programCompere", fm.getProgramCompere());
        } catch (JSONException e) {
            // only plain values are put
        }
        content.data = json.toString();
        return content;
    }

    public static PlayContent toPlayContent(FMContent fm) {
        return fmContentToPlayContent(fm);
    }

    /** The copyright mark the station data carries ("copyright"); null when it carries none. */
    public static String getCopyrightInfo(PlayContent content) {
        if (content == null || content.data == null) {
            return null;
        }
        try {
            return new JSONObject(content.data).optString("copyright", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** A station is refused only when its copyright mark is "0". */
    public static boolean isNoCopyright(String copyrightInfo) {
        return "0".equals(copyrightInfo);
    }
}
