package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * Checks on lists.
 */
public class ListHelp {

    /**
     * The finished and the unfinished download lists; deleting from them also deletes the
     * downloads.
     */
    public static boolean isDownloadList(MusicList list) {
        return list != null && (list.getType() == ListType.LIST_DOWNLOAD_FINISHED
                || list.getType() == ListType.LIST_DOWNLOAD_UNFINISHED);
    }
}
