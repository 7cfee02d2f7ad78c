/*
 * Carries keywords and paging for a station search, is logged under the FM subtype, and hands the
 * path and this object to HttpModule.buildUrl.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * A page (from 0) of stations matching keywords.
 */
public class FmSearchParam extends BaseHttpParam {
    /**
     * Null until setKeywords runs.
     */
    private String keywords;
    /**
     * An unset page reads 0, which is the first page.
     */
    private int page;
    /**
     * An unset pageSize reads 0.
     */
    private int pageSize;

    public FmSearchParam() {
        super("/fm/search", CgiSubType.FM);
    }

    public String getKeywords() {
        return keywords;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
