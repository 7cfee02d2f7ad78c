package cn.zenrevik.open.inner.param;

/**
 * A page of a radio's music.
 */
public class RadioMusicParam extends PageParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
