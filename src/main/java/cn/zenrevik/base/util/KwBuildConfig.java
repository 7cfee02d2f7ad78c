package cn.zenrevik.base.util;

/**
 * Switches fixed by this build: a test build (see ValidUtils) of the car player that keeps its
 * music files whole and plain, counts its play cache on its own, and syncs lists in full.
 */
public class KwBuildConfig {

    public static String getLogTag() {
        return "KwCarMusic";
    }

    public static String getDeviceType() {
        return "car";
    }

    public static boolean isTestBuild() {
        return true;
    }

    /** Incremental list sync is not in this build. */
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isSegmentDownload() {
        return false;
    }

    public static boolean isEncryptMusicFile() {
        return false;
    }

    public static boolean isPlayCacheSongCountSupported() {
        return true;
    }
}
