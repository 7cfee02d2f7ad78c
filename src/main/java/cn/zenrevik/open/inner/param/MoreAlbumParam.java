package cn.zenrevik.open.inner.param;

/**
 * Full info of the albums with the given ids.
 */
public class MoreAlbumParam extends BaseParam {
    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
