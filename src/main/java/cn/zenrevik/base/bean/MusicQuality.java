package cn.zenrevik.base.bean;

/**
 * 音质. The ordinal is the stored setting value, from FLUENT (0) to LOSSLESS; AUTO means no limit.
 */
public enum MusicQuality {
    FLUENT,
    HIGHQUALITY,
    PERFECT,
    LOSSLESS,
    AUTO;

    public static MusicQuality getQualityFromBitrate(int bitrate) {
        if (bitrate <= 64) {
            return FLUENT;
        } else if (bitrate <= 128) {
            return HIGHQUALITY;
        } else if (bitrate <= 320) {
            return PERFECT;
        }
        return LOSSLESS;
    }
}
