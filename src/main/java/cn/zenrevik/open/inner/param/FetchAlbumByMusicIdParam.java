package cn.zenrevik.open.inner.param;

/**
 * The album of the music whose rid is id.
 */
public class FetchAlbumByMusicIdParam extends BaseParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
