package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * An IHttpParam whose URL is its path on the base URL with its getters as query (see
 * HttpModule.buildUrl).
 */
public abstract class BaseHttpParam implements IHttpParam {
    private final String path;
    private final CgiSubType subType;

    protected BaseHttpParam(String path, CgiSubType subType) {
        this.path = path;
        this.subType = subType;
    }

    @Override
    public String getUrl() {
        return HttpModule.buildUrl(path, this);
    }

    @Override
    public CgiRequestLog.Properties getRequestLogProperties() {
        return new CgiRequestLog.Properties(subType);
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
