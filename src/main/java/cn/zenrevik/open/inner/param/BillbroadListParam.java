package cn.zenrevik.open.inner.param;

/**
 * The billboards with the given ids.
 */
public class BillbroadListParam extends BaseParam {
    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
