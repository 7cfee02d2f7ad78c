package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * One playable resource of a track: its quality, bitrate (kbps), format and size in bytes (0 while
 * unknown).
 */
public class NetResource implements Serializable {
    private static final long serialVersionUID = 1L;

    public MusicQuality quality;
    public int bitrate;
    public String format;
    public long size;

    public NetResource(MusicQuality quality, int bitrate, String format, long size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }
}
