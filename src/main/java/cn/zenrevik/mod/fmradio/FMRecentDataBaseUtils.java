/*
 * Keeps a recent-channel history in its own file through the shared load and save helpers. insert
 * reads the whole list, drops entries with the same channel id, puts the new channel first, trims
 * the tail and writes the list back.
 */
package cn.zenrevik.mod.fmradio;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.Iterator;
import java.util.List;

/**
 * Recently played FM channels, newest first, one entry per channel, at most MAX_COUNT.
 */
public class FMRecentDataBaseUtils {
    private static final String FILE = "fm_recent.dat";
    private static final int MAX_COUNT = 50;

    public static synchronized void insert(FMContent content) {
        List<FMContent> list = FMTemporaryDataBaseUtils.load(FILE);
        Iterator<FMContent> it = list.iterator();
        while (it.hasNext()) {
            FMContent fm = it.next();
            // An entry with a null channel id is never treated as a duplicate, so it is not
            // removed here.
            if (fm.getChannelId() != null && fm.getChannelId().equals(content.getChannelId())) {
                it.remove();
            }
        }
        list.add(0, content);
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        FMTemporaryDataBaseUtils.save(FILE, list);
    }

    public static List<FMContent> loadRecentFMFromDatabase() {
        return FMTemporaryDataBaseUtils.load(FILE);
    }
}
