package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.open.inner.param.BaseParam;

/**
 * A request on the user's cloud song lists; the server answers it only for a logged-on user.
 */
public abstract class BaseCloudParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.CLOUD);
    }
}
