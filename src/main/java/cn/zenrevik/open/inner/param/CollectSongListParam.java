package cn.zenrevik.open.inner.param;

/**
 * Collects (op 1) or uncollects (op 2) a song list; needs a logged-on user.
 */
public class CollectSongListParam extends BaseParam {
    private String id;
    private int op;

    public String getId() {
        return id;
    }

    public int getOp() {
        return op;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
