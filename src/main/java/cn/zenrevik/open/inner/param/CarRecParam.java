package cn.zenrevik.open.inner.param;

/**
 * The car recommendation of one type.
 */
public class CarRecParam extends BaseParam {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
