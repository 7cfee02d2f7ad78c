/*
 * Asks for the videos of one music rid and is logged under VIDEO, not FM.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The videos of a music.
 */
public class VideoByMusicParam extends BaseHttpParam {
    /**
     * Stays 0 until setRid runs.
     */
    private long rid;

    public VideoByMusicParam() {
        super("/video/byMusic", CgiSubType.VIDEO);
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
