/*
 * Carries the operation, page and page size of a favourites listing, is logged under the FM
 * subtype, and hands the path and this object to HttpModule.buildUrl for its URL.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * The user's collected stations (operation 2); needs a logged-on user.
 */
public class FmCollectListParam extends BaseHttpParam {
    /**
     * An unset operation reads 0, not the listing value the class comment names.
     */
    private int operation;
    /**
     * Page and pageSize both read 0 until their setters run.
     */
    private int page;
    private int pageSize;

    public FmCollectListParam() {
        super("/fm/favorites", CgiSubType.FM);
    }

    public int getOperation() {
        return operation;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
