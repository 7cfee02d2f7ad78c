package cn.zenrevik.unkeep.service.downloader.antistealing.result;

/**
 * A looked-up media URL with its format, bitrate and the sig that names its cache file.
 */
public class AntiStealingResult {
    public String url;
    public String format;
    public int bitrate;
    public String sig;
}
