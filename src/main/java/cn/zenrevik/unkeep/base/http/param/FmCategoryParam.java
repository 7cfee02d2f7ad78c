/*
 * Adds no fields, so its URL comes from the categories path alone.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * All FM categories.
 */
public class FmCategoryParam extends BaseHttpParam {
    public FmCategoryParam() {
        super("/fm/categories", CgiSubType.FM);
    }
}
