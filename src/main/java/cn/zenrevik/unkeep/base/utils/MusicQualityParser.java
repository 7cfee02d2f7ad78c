/*
 * Fills the bitrate and format details of songs the caller already holds from a quality answer,
 * matching items to songs by rid. The same list that was passed in is returned, with its songs
 * changed in place.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * {"data":[{"rid":..,"minfo":"bitrate:128,format:mp3,size:N;..."}]}: each minfo is read into the
 * asked song of that rid (Music.parseResourceStringFromQuku); the asked songs are the data.
 */
public class MusicQualityParser {

    public static DataResult<List<Music>> parse(byte[] data, List<Music> musics) {
        return MusicInfoParser.parse(data == null ? null : StringUtils.decodeUtf8(data), t -> {
            // A missing "data" array throws and gives 3002.
            JSONArray items = new JSONObject(t).getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Every item is checked against every song; a song with no matching item comes
                // back unchanged, and two songs with the same rid are both updated.
                for (Music music : musics) {
                    if (music.rid == item.optLong("rid")) {
                        music.parseResourceStringFromQuku(item.optString("minfo"));
                    }
                }
            }
            return musics;
        });
    }
}
