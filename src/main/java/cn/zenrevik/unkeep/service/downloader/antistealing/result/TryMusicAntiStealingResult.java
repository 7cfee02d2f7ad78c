package cn.zenrevik.unkeep.service.downloader.antistealing.result;

/**
 * The URL of a trial clip and the window (ms into the song) it covers.
 */
public class TryMusicAntiStealingResult extends AntiStealingResult {
    private long startTime;
    private long stopTime;

    public TryMusicAntiStealingResult(String url, long startTime, long stopTime) {
        this.url = url;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }
}
