package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

/**
 * A request run by KwDataFetcher: its URL and its request-log properties.
 */
public interface IHttpParam {

    String getUrl();

    CgiRequestLog.Properties getRequestLogProperties();
}
