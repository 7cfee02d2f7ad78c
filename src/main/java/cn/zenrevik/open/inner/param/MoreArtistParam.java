package cn.zenrevik.open.inner.param;

/**
 * Full info of one artist.
 */
public class MoreArtistParam extends BaseParam {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
