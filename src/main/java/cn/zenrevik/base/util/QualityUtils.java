package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.DownloadProxy;

/**
 * The qualities the settings choose. Listening: ModMgr.getSettingMgr().getDownloadWhenPlayQuality()
 * (a MusicQuality ordinal); downloading: ConfMgr "appconfig"/"key_download_quality" (the same,
 * HIGHQUALITY by default).
 */
public class QualityUtils {

    /** The listening quality set by the user; FLUENT when the setting is out of range. */
    public static MusicQuality getSettingQuality() {
        return toMusicQuality(ModMgr.getSettingMgr().getDownloadWhenPlayQuality(), MusicQuality.FLUENT);
    }

    public static MusicQuality getDefaultMusicQuality() {
        return getSettingQuality();
    }

    public static DownloadProxy.Quality getDefaultDownloadQuality() {
        int value = ConfMgr.getIntValue("appconfig", "key_download_quality", MusicQuality.HIGHQUALITY.ordinal());
        return toDownloadQuality(toMusicQuality(value, MusicQuality.HIGHQUALITY));
    }

    /** AUTO (no limit) is the highest, Q_LOSSLESS. */
    public static DownloadProxy.Quality toDownloadQuality(MusicQuality quality) {
        switch (quality) {
            case FLUENT:
                return DownloadProxy.Quality.Q_LOW;
            case HIGHQUALITY:
                return DownloadProxy.Quality.Q_HIGH;
            case PERFECT:
                return DownloadProxy.Quality.Q_PERFECT;
            default:
                return DownloadProxy.Quality.Q_LOSSLESS;
        }
    }

    /** The quality, lowered to the song's limit when it has one below it. */
    public static MusicQuality getLimitedQuality(MusicQuality quality, Music music) {
        MusicQuality limit = music.getLimitQuality();
        if (limit != null && limit != MusicQuality.AUTO && limit.ordinal() < quality.ordinal()) {
            return limit;
        }
        return quality;
    }

    private static MusicQuality toMusicQuality(int value, MusicQuality def) {
        if (value >= 0 && value <= MusicQuality.LOSSLESS.ordinal()) {
            return MusicQuality.values()[value];
        }
        return def;
    }
}
