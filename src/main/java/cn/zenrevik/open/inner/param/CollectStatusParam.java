package cn.zenrevik.open.inner.param;

/**
 * Whether the user collected an item; type is a CollectStatusType id.
 */
public class CollectStatusParam extends BaseParam {
    private int type;
    private long sourceId;

    public int getType() {
        return type;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
