/*
 * Carries key, page, page size and a fuzzy flag for a video search, is logged under VIDEO, and
 * hands the path and this object to HttpModule.buildUrl.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * A page (pn from 0) of videos matching key.
 */
public class VideoSearchParam extends BaseHttpParam {
    /**
     * Null until setKey runs.
     */
    private String key;
    /**
     * An unset pn reads 0, the first page.
     */
    private int pn;
    /**
     * An unset rn reads 0.
     */
    private int rn;
    /**
     * False unless setFuzzy(true) is called.
     */
    private boolean fuzzy;

    public VideoSearchParam() {
        super("/video/search", CgiSubType.VIDEO);
    }

    public String getKey() {
        return key;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public void setFuzzy(boolean fuzzy) {
        this.fuzzy = fuzzy;
    }
}
