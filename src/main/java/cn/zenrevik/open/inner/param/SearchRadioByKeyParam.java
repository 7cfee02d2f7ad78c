package cn.zenrevik.open.inner.param;

/**
 * A page of radios matching key.
 */
public class SearchRadioByKeyParam extends PageParam {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
