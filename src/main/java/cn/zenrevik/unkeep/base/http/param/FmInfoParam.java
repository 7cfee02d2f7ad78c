/*
 * Asks for one station by its string id and is logged under the FM subtype.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * One station.
 */
public class FmInfoParam extends BaseHttpParam {
    /**
     * Null until setChannelId runs.
     */
    private String channelId;

    public FmInfoParam() {
        super("/fm/info", CgiSubType.FM);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
