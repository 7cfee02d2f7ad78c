package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * Whether the user collected a station; needs a logged-on user.
 */
public class FmCheckFavParam extends BaseHttpParam {
    private String channelId;

    public FmCheckFavParam() {
        super("/fm/checkFavorite", CgiSubType.FM);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
