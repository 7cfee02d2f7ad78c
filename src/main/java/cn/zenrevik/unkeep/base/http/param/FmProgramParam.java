/*
 * Asks for a station's programmes by its string id and is logged under the FM subtype.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The programme list of a station.
 */
public class FmProgramParam extends BaseHttpParam {
    /**
     * Null until setChannelId runs, and the URL is built with whatever value it holds.
     */
    private String channelId;

    public FmProgramParam() {
        super("/fm/programs", CgiSubType.FM);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
