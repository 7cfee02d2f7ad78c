package cn.zenrevik.base.bean;

/**
 * A search tip (联想词) for a typed key.
 */
public class EvenThinkKey {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
