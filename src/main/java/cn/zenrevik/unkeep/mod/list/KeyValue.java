/*
 * Builds a string map from "key=value" entries, given either as CRLF-separated text or as a list
 * of strings. Each entry is split at its first '=', and a later duplicate key overwrites an
 * earlier one.
 */
package cn.zenrevik.unkeep.mod.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValue {
    private Map<String, String> map;

    public KeyValue(String info) {
        map = new HashMap<String, String>();
        int begin = 0;
        int end = 0;
        // Each pass handles one line and then skips the two CRLF characters. For "a=1\r\nb=2", the
        // first line ends at 3 and begin moves to 5. The last line has no CRLF, so it ends at 9.
        // begin then becomes 11, and the next pass breaks.
        while (true) {
            end = info.indexOf("\r\n", begin);
            if (end == -1) {
                end = info.length();
                if (begin >= end) {
                    break;
                }
            }
            int i = info.indexOf('=', begin);
            // i > begin rejects empty keys. i < end rejects lines with no '=', whose search would
            // find an '=' on a later line. A line that fails either check is skipped.
            if (i > begin && i < end) {
                String k = info.substring(begin, i);
                String v = info.substring(i + 1, end);
                map.put(k, v);
            }
            begin = end + 2;
        }
    }

    public KeyValue(List<String> list) {
        map = new HashMap<String, String>();
        for (String item : list) {
            // Unlike the text constructor, this one accepts an empty key when '=' is the first
            // character.
            int i = item.indexOf('=', 0);
            if (-1 != i) {
                String k = item.substring(0, i);
                String v = item.substring(i + 1);
                map.put(k, v);
            }
        }
    }

    public String getValue(String key) {
        return map.get(key);
    }

    /**
     * Stored values come from substring and are never null, so a null lookup means the key is
     * absent. A key mapped to "" still reports true.
     */
    boolean hasKey(String key) {
        return null != map.get(key);
    }
}
