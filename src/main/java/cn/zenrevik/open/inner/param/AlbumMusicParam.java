package cn.zenrevik.open.inner.param;

/**
 * A page of an album's music.
 */
public class AlbumMusicParam extends PageParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
