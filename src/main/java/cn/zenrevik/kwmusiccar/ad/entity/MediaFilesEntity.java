package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * The audio of an ad (the first media file of its first creative). AdJsonParse fills the first
 * group; AdAudioCtrl and TencentAdController read the second (url, trackingUrl, imgEntity, a).
 */
public class MediaFilesEntity {
    public String staticResource;
    public int duration;
    public int skipOffset;
    public String trackingEvents;
    public String thirdPartyTracking;
    /** Filled in place by AdJsonParse, so it starts non-null. */
    public AdImgEntity icon = new AdImgEntity();

    /** Audio URL, as staticResource (AdAudioCtrl). */
    public String url;
    /** Progress report URL, as trackingEvents (AdAudioCtrl). */
    public String trackingUrl;
    /** Icon, as icon (AdAudioCtrl). */
    public AdImgEntity imgEntity;
    /** Audio URL, as staticResource (TencentAdController). */
    public String a;
}
