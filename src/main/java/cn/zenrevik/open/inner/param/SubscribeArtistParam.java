package cn.zenrevik.open.inner.param;

/**
 * Subscribes (op 1) or unsubscribes (op 2) an artist; needs a logged-on user.
 */
public class SubscribeArtistParam extends BaseParam {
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
