package cn.zenrevik.open.inner.param;

/**
 * The first rn musics similar to rid.
 */
public class SimilarSongParam extends PageParam {
    private long rid;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
