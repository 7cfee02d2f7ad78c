/*
 * Reads an array of suggested words into a list of strings through MusicInfoParser.parse.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The words suggested for a search key: an array of text.
 */
public class SearchTipsParser {

    public static DataResult<List<String>> parse(String text) {
        return MusicInfoParser.parse(text, t -> {
            // Text that is not an array fails with 3002; an empty array gives an empty list.
            JSONArray array = new JSONArray(t);
            List<String> words = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
            return words;
        });
    }
}
