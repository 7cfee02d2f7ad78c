/*
 * Turns a set of CGI request properties into one 'KEY:VALUE|KEY:VALUE' line and sends it through
 * ServiceLevelLogger under the CGI_REQUEST log type. Callers build a Properties from the request
 * subtype, attach the HTTP result with setResult, which records the timeout and error fields, and
 * pass it to logCgiRequest. Records whose timeout is not between 1 and 10000 ms are dropped with a
 * debug message.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

import java.util.Iterator;

public class CgiRequestLog  {
    public static void logCgiRequest(Properties properties) {
        if(properties == null){
            return;
        }

        StringBuilder content = new StringBuilder ("");
        int index = 0 ;
        java.util.Properties props = properties.getProps();
        Iterator<Object> it = props.keySet().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Keys or values that are not strings are skipped, so only string pairs reach the
            // output; pair order follows the key set's iteration.
            if (!(next instanceof String)) {
                continue;
            }

            String key = (String) next;
            if (!(props.get(key) instanceof String)) {
                continue;
            }

            String value = (String) props.get(key);
            // The separator goes before every pair but the first, e.g. SUBTYPE:x then TIMEOUT:300
            // gives 'SUBTYPE:x|TIMEOUT:300'.
            if (index == 0) {
                content.append(key).append(":").append(value);
            } else {
                content.append("|").append(key).append(":").append(value);
            }

            index++;
        }

        long timeOut = properties.getTimeout();
        // Checked after building so the dropped content appears in the debug message; a Properties
        // that never went through setResult keeps timeout 0 and is always dropped.
        if(!isValidTimeout(timeOut))
        {
            KwLog.logDebug("CgiRequestLog", "timeOut invalid " + timeOut + ",content:" + content);
            return;
        }

        if (TextUtils.isEmpty(content))
            return;

        ServiceLevelLogger.sendLog(LogDef.LogType.CGI_REQUEST.name(), content.toString(), 0);
    }

    /*
     * 合法超时时间的条件: 大于0且不超过10秒
     */
    private static boolean isValidTimeout(long timeout)
    {
        // Example: 10000 passes, while 10001 and 0 fail.
        return (timeout > 0 && timeout <= 1000 * 10);
    }

    public final static class Properties {
        private final SafeProperties props = new SafeProperties();
        /**
         * Stays 0 until setResult copies a timeout from a non-null result.
         */
        private long timeout = 0;

        public Properties(CgiSubType cgiSubType) {
            props.setProperty("SUBTYPE", cgiSubType.name());
            // Adds the subtype's own code as a second key, mapped to its mode name, only when both
            // exist.
            if (!TextUtils.isEmpty(cgiSubType.getCode()) && cgiSubType.getSubTypeMode() != null) {
                props.setProperty(cgiSubType.getCode(), cgiSubType.getSubTypeMode().name());
            }
        }

        private SafeProperties getProps() {
            return props;
        }

        public long getTimeout()
        {
            return timeout;
        }

        public Properties setResult(HttpResult result) {
            if (result != null) {
                timeout = result.timeout;
                props.setProperty("TIMEOUT", String.valueOf(timeout));
                // Codes 0 and 200 count as success even when isOk is false, and then ERROR_CODE is
                // written as 0.
                if (!result.isOk() && result.code != 0 && result.code != 200) {
                    try {
                        props.setProperty("ERROR_CODE", String.valueOf(result.code));
                        props.setProperty("`CLIENT_ERROR_CODE`", String.valueOf(result.clientErrorCode));
                        props.setProperty("ERROR_DESC", String.valueOf(result.errorDescription));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 正常状态
                    props.setProperty("ERROR_CODE", "0");
                }
            } else {
                // A null result is marked with ERROR_CODE -10000 and ERROR_DESC RESULT_NULL and
                // leaves the timeout at 0, so logCgiRequest drops it.
                props.setProperty("ERROR_CODE", "-10000");
                props.setProperty("ERROR_DESC", "RESULT_NULL");
            }

            return this;
        }

    }
}
