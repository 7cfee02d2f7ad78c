/*
 * Asks for the formats of one video id and is logged under the VIDEO subtype.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The formats of a video, '|'-separated, e.g. "MP4|MP4UL".
 */
public class VideoRateParam extends BaseHttpParam {
    /**
     * Stays 0 until setId runs, and the URL is built with whatever value it holds.
     */
    private long id;

    public VideoRateParam() {
        super("/video/rates", CgiSubType.VIDEO);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
