/*
 * Reads one artist object into an ArtistMoreInfo through MusicInfoParser.parse, which supplies the
 * empty-text and parse-failure codes.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.ArtistMoreInfo;

import org.json.JSONObject;

/**
 * One artist item: id, name, img, digest, intro, albumcnt, musiccnt, mvcnt, country.
 */
public class ArtistMoreInfoParser {

    public static DataResult<ArtistMoreInfo> parse(String text) {
        // Null or empty text gives 1002 before any parsing; text that is not a JSON object gives
        // 3002.
        return MusicInfoParser.parse(text, t -> {
            JSONObject json = new JSONObject(t);
            ArtistMoreInfo info = new ArtistMoreInfo();
            info.setId(json.optString("id"));
            info.setName(json.optString("name"));
            // The image URL is null when absent, other text fields are "", and the three counts
            // default to 0.
            info.setImageUrl(json.optString("img", null));
            info.setDigest(json.optString("digest"));
            info.setIntro(json.optString("intro"));
            info.setAlbumCount(json.optInt("albumcnt"));
            info.setMusicCount(json.optInt("musiccnt"));
            info.setMVCount(json.optInt("mvcnt"));
            info.setCountry(json.optString("country"));
            return info;
        });
    }
}
