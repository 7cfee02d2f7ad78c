/*
 * Carries the station id, operation, type and page of a favourite change, is logged under the FM
 * subtype, and hands the path and this object to HttpModule.buildUrl.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * Collects (operation 1) or cancels (operation 4) a station; needs a logged-on user.
 */
public class FmFavParam extends BaseHttpParam {
    /**
     * Null until setChannelId runs.
     */
    private String channelId;
    /**
     * An unset operation reads 0, which is neither of the values the class comment names.
     */
    private int operation;
    /**
     * Type and page read 0 until their setters run.
     */
    private int type;
    private int page;

    public FmFavParam() {
        super("/fm/favorite", CgiSubType.FM);
    }

    public String getChannelId() {
        return channelId;
    }

    public int getOperation() {
        return operation;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
