package cn.zenrevik.open.inner.param;

/**
 * A page of artists matching key.
 */
public class SearchArtistByKeyParam extends PageParam {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
