package cn.zenrevik.unkeep.mod.donwloadwhenplay;

/**
 * Keeps the play cache small: files cached by playing are registered, and a clean deletes the
 * oldest beyond the limit, never the file in use.
 */
public interface IPlayCacheCleaner {
    /** The file now playing; a clean leaves it alone. */
    void markInUse(String path);

    void addCacheFile(String path);

    /** Cleans the cache, keeping keepPath. */
    void deleteCache(String keepPath);
}
