package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityCheckItem;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.supersound.SuperSoundPlugin;
import cn.zenrevik.unkeep.vip.charge.MusicQualityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Facts about the playing song for the now-playing page: its quality, trial and effects.
 */
public class PlayMusicUtils {
    private static final String[] QUALITY_NAMES = {"流畅", "高品", "超品", "无损"};

    /**
     * The quality the song plays at, as an index into {"自动", "流畅", "高品", "超品", "无损"}:
     * the listening setting capped by the best quality the song offers; 0 (auto) while the song's
     * qualities are unknown.
     */
    public static int getQualityIndex(Music music) {
        if (music == null || music.getBestResource() == null) {
            return 0;
        }
        return playQuality(music).ordinal() + 1;
    }

    /**
     * The qualities the song offers (all four while they are unknown), the one it plays at
     * checked. Empty for no song.
     */
    public static List<QualityCheckItem> getQualityItems(Music music) {
        List<QualityCheckItem> items = new ArrayList<>();
        if (music == null) {
            return items;
        }
        MusicQuality current = playQuality(music);
        Collection<NetResource> resources = music.getResourceCollection();
        for (MusicQuality quality : MusicQuality.values()) {
            if (quality == MusicQuality.AUTO || (resources != null && !resources.isEmpty() && !offers(resources, quality))) {
                continue;
            }
            items.add(new QualityCheckItem(quality.ordinal(), QUALITY_NAMES[quality.ordinal()], quality == current));
        }
        return items;
    }

    /** The quality popup is always offered for songs that allow switching. */
    public static boolean isQualityDialogEnabled() {
        return true;
    }

    /** A paid song the player plays only a trial window of. */
    public static boolean isTryListening(Music music) {
        return music != null && !music.isPlayFree() && ModMgr.getPlayControl().getStopTime() > 0;
    }

    /** The effect library (SuperSound) is loaded on this device. */
    public static boolean isSoundEffectAvailable() {
        return SuperSoundPlugin.getInstance().isValid();
    }

    public static boolean isGalaxyEffectAvailable() {
        return isSoundEffectAvailable();
    }

    /**
     * Loads the offered qualities of online songs that have none yet, so the quality label and
     * popup can show them.
     */
    public static void handleReadyMusics(List<Music> musics) {
        for (Music music : musics) {
            if (music != null && music.rid > 0 && music.getBestResource() == null) {
                MusicQualityUtils.checkMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    private static MusicQuality playQuality(Music music) {
        return QualityUtils.getLimitedQuality(QualityUtils.getSettingQuality(), music);
    }

    private static boolean offers(Collection<NetResource> resources, MusicQuality quality) {
        for (NetResource resource : resources) {
            if (resource.quality == quality) {
                return true;
            }
        }
        return false;
    }
}
