/*
 * Adds only a setter for the inherited URL; the other fields are inherited unchanged.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing.result;

/**
 * A looked-up video URL.
 */
public class VideoStealingResult extends AntiStealingResult {
    public void setUrl(String url) {
        this.url = url;
    }
}
