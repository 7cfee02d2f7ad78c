package cn.zenrevik.base.cache;

/**
 * Cache categories: the directory name under the cache directory, the data version and how
 * long an entry stays fresh, in seconds.
 */
public enum CacheCategoryNames {
    CATEGORY_QUKU_TYPE("QUKU_CACHE", 1, 60 * 60),
    CATEGORY_ARTISTPIC_TYPE("ARTISTPIC_CACHE", 1, 7 * 24 * 60 * 60);

    private final String categoryName;
    private final int version;
    private final int duration;

    CacheCategoryNames(String categoryName, int version, int duration) {
        this.categoryName = categoryName;
        this.version = version;
        this.duration = duration;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return categoryName;
    }

    public int getVersion() {
        return version;
    }

    public int getDuration() {
        return duration;
    }
}
