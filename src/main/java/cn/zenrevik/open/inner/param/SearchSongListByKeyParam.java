package cn.zenrevik.open.inner.param;

/**
 * A page of song lists matching key.
 */
public class SearchSongListByKeyParam extends PageParam {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
