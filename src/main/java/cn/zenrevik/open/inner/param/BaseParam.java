package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * A request of the open API. Its URL is {@code <base>/v2/<name>?<query>}: the name is the class
 * name without "Param", starting lower-case (HotKeyParam gives "hotKey"), and the query is made of
 * the subclass's getters (see HttpModule.buildUrl).
 */
public abstract class BaseParam {

    public String getUrl() {
        String name = getClass().getSimpleName().replaceFirst("Param$", "");
        return HttpModule.buildUrl("/v2/" + Character.toLowerCase(name.charAt(0)) + name.substring(1), this);
    }

    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.INFO);
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
