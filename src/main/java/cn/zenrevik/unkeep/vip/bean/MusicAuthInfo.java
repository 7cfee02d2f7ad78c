/*
 * Holds the rights the charge check returns for one track, with separate listen and download
 * lists. MusicChargeTask fills both lists, which are final but can still be changed, and the
 * getters look up one quality.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.service.DownloadProxy.Quality;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The listen and download rights the server gives for a track, one result per quality.
 */
public class MusicAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<MusicAuthResult> listen = new ArrayList<MusicAuthResult>();
    public final List<MusicAuthResult> download = new ArrayList<MusicAuthResult>();

    public MusicAuthResult getListenMusicAuthResult(Quality quality) {
        return find(listen, quality);
    }

    public MusicAuthResult getDownloadMusicAuthResult(Quality quality) {
        return find(download, quality);
    }

    /**
     * Returns the first result with that quality, compared by identity; later duplicates are
     * ignored, and null means none was granted.
     */
    private static MusicAuthResult find(List<MusicAuthResult> results, Quality quality) {
        for (MusicAuthResult r : results) {
            if (r.quality == quality) {
                return r;
            }
        }
        return null;
    }
}
