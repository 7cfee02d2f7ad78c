package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * One ad of the ad server's answer, as AdJsonParse fills it. Times are in milliseconds.
 * TencentAdController reads the same ad under other names (a, d, e, f, g); those fields are
 * listed last and are not filled by AdJsonParse.
 */
public class AdEntity {
    public int campaignId;
    public String title;
    public String advertiser;
    public long effectiveTime;
    public long expiresTime;
    /** Error report URL. */
    public String error;
    public MediaFilesEntity mediaFile;
    public AdImgEntity splash;
    public AdImgEntity songCover;
    public AdLyricEntity lyric;
    public TrackingInfo trackingInfo;

    /** Ad id (TencentAdController). */
    public String a;
    /** Start time, as effectiveTime (TencentAdController). */
    public long d;
    /** End time, as expiresTime (TencentAdController). */
    public long e;
    /** Audio, as mediaFile (TencentAdController). */
    public MediaFilesEntity f;
    /** Splash image, as splash (TencentAdController). */
    public AdImgEntity g;

    public static class TrackingInfo {
        public String impressionUrl;
    }
}
