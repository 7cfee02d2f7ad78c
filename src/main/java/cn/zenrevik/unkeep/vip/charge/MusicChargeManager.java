package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;

/**
 * Which tracks need VIP: every paid track (charge type other than 0), and any track at a quality
 * above HIGHQUALITY (AUTO counts as the best quality).
 */
public class MusicChargeManager {

    public static boolean isListenVipRequired(Music music, int chargeType, MusicQuality quality) {
        return chargeType != 0 || isAboveHighQuality(quality);
    }

    public static boolean isDownloadVipRequired(Music music, int chargeType, MusicQuality quality) {
        return chargeType != 0 || isAboveHighQuality(quality);
    }

    private static boolean isAboveHighQuality(MusicQuality quality) {
        return quality != null && quality.ordinal() > MusicQuality.HIGHQUALITY.ordinal();
    }
}
