package cn.zenrevik.service.remote.kwplayer;

/**
 * What a player reports about the current track for the play log.
 */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    public boolean download;
    public int averageSpeed;
}
