/*
 * Requests by one category id on the FM path and is logged under the FM subtype.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The stations of an FM category.
 */
public class FmByCategoryParam extends BaseHttpParam {
    /**
     * Stays 0 until setCategoryId runs, and the URL is built with whatever value it holds.
     */
    private long categoryId;

    public FmByCategoryParam() {
        super("/fm/byCategory", CgiSubType.FM);
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
