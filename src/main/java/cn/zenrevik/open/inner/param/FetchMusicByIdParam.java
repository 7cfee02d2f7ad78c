/*
 * Holds the single rid that BaseParam sends as the query of the fetchMusicById request.
 */
package cn.zenrevik.open.inner.param;

/**
 * One music by rid.
 */
public class FetchMusicByIdParam extends BaseParam {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
