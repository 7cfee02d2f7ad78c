/*
 * Adds no fields, so only the path and this object reach HttpModule.buildUrl.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * All FM locations.
 */
public class AllFmLocationParam extends BaseHttpParam {
    public AllFmLocationParam() {
        super("/fm/locations", CgiSubType.FM);
    }
}
