package cn.zenrevik.open.inner.param;

/**
 * A page of a billboard's music.
 */
public class BandListInfoParam extends PageParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
