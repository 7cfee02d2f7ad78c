package cn.zenrevik.open.inner.param;

/**
 * The musics with the given rids, with their quality resources.
 */
public class MusicQualityParam extends BaseParam {
    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
