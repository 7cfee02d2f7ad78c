package cn.zenrevik.open.inner.param;

/**
 * A page of song lists with tag id.
 */
public class SongListByTagParam extends PageParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
