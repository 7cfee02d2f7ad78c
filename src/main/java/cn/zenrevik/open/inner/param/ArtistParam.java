package cn.zenrevik.open.inner.param;

/**
 * A page of artists of an ArtistTypeV2 category, optionally by name prefix.
 */
public class ArtistParam extends PageParam {
    private String category;
    private String prefix;

    public String getCategory() {
        return category;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
