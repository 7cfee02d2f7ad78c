package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The play URL of a video whose source is "7", in the given format (one of its rates); without a
 * quality the server picks the first.
 */
public class VideoUrlParam extends BaseHttpParam {
    private long id;
    private String quality;

    public VideoUrlParam() {
        super("/video/url", CgiSubType.MV_URL);
    }

    public long getId() {
        return id;
    }

    public String getQuality() {
        return quality;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /** getRequestLogProperties() under the name KwVideoView calls. */
    public CgiRequestLog.Properties toProperties() {
        return getRequestLogProperties();
    }

    /** getRequestLogProperties() under the name KwVideoPlayer calls. */
    public CgiRequestLog.Properties getLogInfo() {
        return getRequestLogProperties();
    }

    /** getRequestLogProperties() under the name VideoAntiStealing calls. */
    public CgiRequestLog.Properties getLogProperties() {
        return getRequestLogProperties();
    }
}
