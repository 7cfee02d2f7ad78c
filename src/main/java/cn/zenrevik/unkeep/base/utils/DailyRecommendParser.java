package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;

import org.json.JSONArray;

import java.util.List;

/**
 * The songs of the day: an array of music items.
 */
public class DailyRecommendParser {

    public static DataResult<List<Music>> parse(String text) {
        return MusicInfoParser.parse(text, t -> MusicInfoParser.musics(new JSONArray(t)));
    }
}
