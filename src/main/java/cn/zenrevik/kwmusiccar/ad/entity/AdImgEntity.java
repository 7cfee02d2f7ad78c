package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * An ad picture (splash, song cover or icon). AdJsonParse fills the first group (durations in
 * seconds, heapStayPeriod in milliseconds); AdImgCtrl, AdAudioCtrl and TencentAdController read the
 * second.
 */
public class AdImgEntity {
    public String required;
    public String adSlotId;
    public int width;
    public int height;
    public String staticResource;
    public String altText;
    public String trackingEvents;
    public String thirdPartyTracking;
    public int duration;
    public int skipOffset;
    public String skipText;
    public int heapStayPeriod;
    public String clickThrough;
    public String clickPicUrl;
    public String clickTracking;
    public String clickThirdPartyTracking;

    /** Picture URL, as staticResource (AdImgCtrl, AdAudioCtrl). */
    public String imgUrl;
    /** Picture URL, as staticResource (TencentAdController). */
    public String e;
    public String eventName;
    public String eventArg;
    /** As clickTracking. */
    public String clickReportUrl;
    /** As clickThirdPartyTracking. */
    public String clickMonitorUrl;
    /** As trackingEvents. */
    public String skipReportUrl;
    /** As thirdPartyTracking. */
    public String showReportUrl;
    /** As duration. */
    public int displayTime;
    /** As skipOffset. */
    public int skipDelay;
}
