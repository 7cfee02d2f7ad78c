package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.service.DownloadProxy.Quality;

import java.io.Serializable;

/**
 * The server's right for one action (listen or download) on a track at one quality.
 */
public class MusicAuthResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum AuthType {
        FREE, VIP, VIP_BUY, SONG, SONG_BUY, ALBUM, ALBUM_BUY, SONG_VIP, ALBUM_VIP
    }

    public AuthType authType;
    public Quality quality;

    public MusicAuthResult(AuthType authType, Quality quality) {
        this.authType = authType;
        this.quality = quality;
    }
}
