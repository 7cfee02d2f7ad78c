/*
 * Reads and changes the log level mask and the log on/off switch, and builds one-line log text for
 * songs, library items and lists. Each text starts with a space, so it can be appended straight
 * onto a log message.
 */
package cn.zenrevik.open.log;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;

/**
 * Log switches of the open API and short descriptions of the objects it logs.
 */
public class LogUtils {

    public static int getShowType() {
        return KwLog.getShowType();
    }

    /**
     * Changes only the current mask and does not store it. A later LogHelper.update puts back the
     * stored mask whenever the two differ.
     */
    public static void setShowType(int showType) {
        KwLog.setShowType(showType);
    }

    /**
     * Stored, so the choice holds after a restart; LogHelper.update applies it.
     */
    public static void setShowLog(boolean show) {
        MultiProcessSp.setBoolean("section_kuwo_log", "key_show_log", show, false);
        // Applies the stored value at once instead of waiting for the next update.
        LogHelper.update();
    }

    public static String getMusic(Music music) {
        if (music == null) {
            return " music:null";
        }
        return " music:[rid:" + music.rid + " name:" + music.name + " artist:" + music.artist + "]";
    }

    public static String getQukuItem(BaseQukuItem item) {
        if (item == null) {
            return " item:null";
        }
        return " item:[type:" + item.getQukuItemType() + " id:" + item.getId() + " name:" + item.getName() + "]";
    }

    public static String getList(List<?> list) {
        if (list == null) {
            return " list:null";
        }
        // Two songs give " list(2):[ music:[rid:… name:… artist:…] music:[…]]".
        StringBuilder sb = new StringBuilder(" list(").append(list.size()).append("):[");
        for (Object o : list) {
            // Music elements use getMusic; any other element goes through string concatenation, so
            // a null element prints as " null".
            sb.append(o instanceof Music ? getMusic((Music) o) : " " + o);
        }
        return sb.append("]").toString();
    }
}
