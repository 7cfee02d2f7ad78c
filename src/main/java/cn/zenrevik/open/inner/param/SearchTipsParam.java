/*
 * Holds the typed text whose tips ParserFactory returns as a list of EvenThinkKey.
 */
package cn.zenrevik.open.inner.param;

/**
 * Search tips for key.
 */
public class SearchTipsParam extends BaseParam {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
