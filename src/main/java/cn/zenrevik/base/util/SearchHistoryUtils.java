package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keys the user entered, newest first, at most 10 and each once; kept in ConfMgr
 * ("search"/"key_search_history") as a JSON array.
 */
public class SearchHistoryUtils {
    private static final int MAX_COUNT = 10;

    public static synchronized List<String> getHistory() {
        List<String> history = new ArrayList<>();
        String json = ConfMgr.getStringValue("search", "key_search_history", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    history.add(array.getString(i));
                }
            } catch (JSONException ignored) {
                // an unreadable value counts as no history
            }
        }
        return history;
    }

    /** Puts the key first; an empty key is not kept. */
    public static synchronized void addHistory(String key) {
        if (key == null || TextUtils.isEmpty(key.trim())) {
            return;
        }
        key = key.trim();
        List<String> history = getHistory();
        history.remove(key);
        history.add(0, key);
        while (history.size() > MAX_COUNT) {
            history.remove(history.size() - 1);
        }
        ConfMgr.setStringValue("search", "key_search_history", new JSONArray(history).toString(), false);
    }

    public static synchronized void clearAll() {
        ConfMgr.setStringValue("search", "key_search_history", "", false);
    }
}
