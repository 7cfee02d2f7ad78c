package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.MusicUtils;

/**
 * 免费无损榜单，每次创建时计数递增，页码为计数取模10
 *
 */
public class FreeLosslessSongListInfo extends BaseQukuItem {
    private static final long serialVersionUID = 2334230078560112000L;

    private static final int SHOW_COUNT = 5;
    /**
     * Shared by all instances: it starts at -1 so the first construction makes it 0, and each
     * later construction adds 1.
     */
    private static int GET_PAGE_TIME = -1;

    long freeLosslessListId = 0L;

    public FreeLosslessSongListInfo() {
        // The list id is copied from MusicUtils.b at the moment this object is built.
        freeLosslessListId = MusicUtils.b;
        GET_PAGE_TIME++;
    }

    /**
     * Reads the shared counter now, not its value when this object was built, so pages cycle 0 to
     * 9: the eleventh instance gives page 0 again, and older objects also report the newest page.
     */
    public int getPage() {
        return GET_PAGE_TIME % 10;
    }

    public int getPageSize() {
        return SHOW_COUNT;
    }

    public long getfreeLosslessListId() {
        return freeLosslessListId;
    }

}
