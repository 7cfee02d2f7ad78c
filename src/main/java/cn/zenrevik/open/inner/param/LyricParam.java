package cn.zenrevik.open.inner.param;

/**
 * The lyric lines of the music whose rid is id.
 */
public class LyricParam extends BaseParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
