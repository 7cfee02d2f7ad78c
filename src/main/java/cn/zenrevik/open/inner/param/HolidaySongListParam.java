package cn.zenrevik.open.inner.param;

/**
 * The song lists of a scene.
 */
public class HolidaySongListParam extends BaseParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
