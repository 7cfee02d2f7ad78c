/*
 * Getters and setters for cached song counts and cache sizes, download while playing and its
 * quality, the download and root paths, the URL translator, read-only SDK version and CPU values,
 * the network timeout, and deleting or clearing the cache.
 */
package cn.zenrevik.mod.setting;

/**
 * 参数设置模块. SettingMgr is the implementation.
 */
public interface ISettingMgr {
    int getCacheSongCount();

    int getPlayCacheSongCount();

    void setCacheSongCount(int count);

    void setPlayCacheSongCount(int count);

    long getPlayCacheSize();

    void setPlayCacheSize(long cacheSize);

    long getDownCacheSize();

    void setDownCacheSize(long cacheSize);

    boolean isDownloadWhenPlay();

    /**
     * The only setter here that returns a result.
     */
    boolean setDownloadWhenPlayQuality(int quality);

    int getSupportDownloadWhenPlayQuality();

    int getDownloadWhenPlayQuality();

    void setSupportDownloadWhenPlayQuality(int quality);

    void updateFreeFlowStatus(boolean isFreeFlow);

    void setDownloadWhenPlay(boolean enable);

    void setDownloadPath(String path);

    String getDownloadPath();

    boolean isSdkCatchException();

    void setSdkCatchException(boolean enable);

    /**
     * The HTTP and HTTPS translator URLs are set together but read separately.
     */
    void setTranslatorUrl(String url, String urlHttps);

    void setUseurlTranslator(boolean use);

    String getTranslatorUrl();

    String getHttpsTranslatorUrl();

    boolean getUseurlTranslator();

    /**
     * Removes the cache entry for one key, whereas clearCache below clears the cache and returns a
     * boolean.
     */
    void deleteCache(String key);

    String getKwSdkVersionName();

    int getKwSdkVersionCode();

    int getKwSdkCpuType();

    boolean clearCache();

    int getNetWorkOutTime();

    String getKuwoRootPath();

    void setKuwoRootPath(String path);
}
