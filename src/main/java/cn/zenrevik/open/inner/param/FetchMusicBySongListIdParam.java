package cn.zenrevik.open.inner.param;

/**
 * A page of a song list's music; filterType is a FetchSongLitMusicType id.
 */
public class FetchMusicBySongListIdParam extends PageParam {
    private long pid;
    private int filterType;

    public long getPid() {
        return pid;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
