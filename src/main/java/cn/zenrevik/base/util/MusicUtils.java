package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.bean.PlayContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Songs as play contents: a song travels to the player process as a PlayContent of content type
 * 1 whose data is the song as JSON (the fields the player reads).
 */
public class MusicUtils {
    public static final int CONTENT_TYPE_MUSIC = 1;

    /** Id of the free lossless song list (FreeLosslessSongListInfo). */
    public static long b = 0L;

    /** A catalogue song the catalogue has disabled (no copyright). */
    public static boolean isNoCopyright(Music music) {
        return music != null && music.rid > 0 && music.ext1;
    }

    /** The mark that a trial song may be played whole: its charge type, as the catalogue writes it. */
    public static String buildVerifyExt6(int chargeType) {
        return "ext6:" + chargeType;
    }

    public static PlayContent musicToPlayContent(Music music) {
        PlayContent content = new PlayContent();
        content.contentType = CONTENT_TYPE_MUSIC;
        content.data = toJson(music).toString();
        return content;
    }

    public static PlayContent toPlayContent(Music music) {
        return musicToPlayContent(music);
    }

    /** The song of a music play content; an empty song when the data does not read. */
    public static Music toMusic(PlayContent content) {
        Music music = new Music();
        try {
            JSONObject json = new JSONObject(content.data);
            music.rid = json.optLong("rid");
            music.name = json.optString("name", null);
            music.artist = json.optString("artist", null);
            music.artistId = json.optLong("artistId");
            music.album = json.optString("album", null);
            music.albumId = json.optLong("albumId");
            music.duration = json.optInt("duration");
            music.filePath = json.optString("filePath", null);
            music.fileSize = json.optLong("fileSize");
            music.musicType = json.optInt("musicType");
            music.imageUrl = json.optString("imageUrl", null);
            music.setChargeType(json.optInt("chargeType"));
            music.payVersion = json.optInt("payVersion");
            music.hasMv = json.optBoolean("hasMv");
            music.mvQuality = json.optString("mvQuality", null);
            music.source = json.optString("source", null);
            music.tag = json.optString("tag", null);
            music.psrc = json.optString("psrc", null);
            music.tryStartTime = json.optLong("tryStartTime");
            music.tryStopTime = json.optLong("tryStopTime");
            music.parseResourceStringFromQuku(json.optString("minfo", null));
            music.ext1 = json.optBoolean("ext1");
            music.ext3 = json.optBoolean("ext3");
            music.ext6 = json.optBoolean("ext6");
            music.setVerifyExt6(json.optString("verifyExt6"));
        } catch (JSONException | NullPointerException e) {
            // no song data: the empty song fails to play
        }
        return music;
    }

    private static JSONObject toJson(Music music) {
        JSONObject json = new JSONObject();
        try {
            json.put("rid", music.rid);
            json.put("name", music.name);
            json.put("artist", music.artist);
            json.put("artistId", music.artistId);
            json.put("album", music.album);
            json.put("albumId", music.albumId);
            json.put("duration", music.duration);
            json.put("filePath", music.filePath);
            json.put("fileSize", music.fileSize);
            json.put("musicType", music.musicType);
            json.put("imageUrl", music.imageUrl);
            json.put("chargeType", music.getChargeType());
            json.put("payVersion", music.payVersion);
            json.put("hasMv", music.hasMv);
            json.put("mvQuality", music.mvQuality);
            json.put("source", music.source);
            json.put("tag", music.tag);
            json.put("psrc", music.psrc);
            json.put("tryStartTime", music.tryStartTime);
            json.put("tryStopTime", music.tryStopTime);
            json.put("minfo", minfo(music));
            json.put("ext1", music.ext1);
            json.put("ext3", music.ext3);
            json.put("ext6", music.ext6);
            json.put("verifyExt6", music.getVerifyExt6());
        } catch (JSONException e) {
            // only non-finite numbers are refused, and there are none
        }
        return json;
    }

    /** The song's qualities in the catalogue's form "bitrate:128,format:mp3,size:N;...". */
    private static String minfo(Music music) {
        if (music.getResourceCollection() == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NetResource r : music.getResourceCollection()) {
            sb.append(sb.length() > 0 ? ";" : "").append("bitrate:").append(r.bitrate)
                    .append(",format:").append(r.format).append(",size:").append(r.size);
        }
        return sb.toString();
    }
}
