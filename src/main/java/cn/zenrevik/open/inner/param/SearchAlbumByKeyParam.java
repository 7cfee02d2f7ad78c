package cn.zenrevik.open.inner.param;

/**
 * A page of albums matching key.
 */
public class SearchAlbumByKeyParam extends PageParam {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
