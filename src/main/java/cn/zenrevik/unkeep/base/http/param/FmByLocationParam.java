/*
 * Requests by one location id on the FM path and is logged under the FM subtype.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The stations of an FM location.
 */
public class FmByLocationParam extends BaseHttpParam {
    /**
     * Stays 0 until setLocationId runs, and the URL is built with whatever value it holds.
     */
    private long locationId;

    public FmByLocationParam() {
        super("/fm/byLocation", CgiSubType.FM);
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }
}
