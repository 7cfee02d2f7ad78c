/*
 * Records entering and leaving a page by adding the page name, the page source and, for exits, the
 * time spent on the page to the common online prefix. The action code comes from the LogType
 * passed to setLogType, which must be set before describe or getAction because both dereference
 * it.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLog extends OnlineLog {

    private String pageName;
    private long pageTime = 0;

    private String pageSource;

    public enum LogType {
        PageOut() {
            @Override
            public String getCode() {
                return "PAGE_OUT";
            }
        },

        PageIn() {
            @Override
            public String getCode() {
                return "PAGE_IN";
            }
        };

        public abstract String getCode();
    }


    private LogType logType;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    @Override
    public String describe() {
        // An empty or null source falls back to the page name, and this is stored in the field, so
        // later describe calls keep it even if pageName changes.
        if( TextUtils.isEmpty(pageSource)){
            pageSource = pageName;
        }
        StringBuilder result = new StringBuilder(super.describe());
        // Only PageIn leaves out PAGE_TIME; PageOut writes it first, so a pageTime of 1500 gives
        // |PAGE_TIME:1500|NAME:...
        if( getLogType() == LogType.PageIn ){
            result.append("|NAME:");      result.append(pageName);
            result.append("|PSRC:");      result.append(pageSource);
        }else{
            result.append("|PAGE_TIME:");  result.append(pageTime);
            result.append("|NAME:");  result.append(pageName);
            result.append("|PSRC:");  result.append(pageSource); //增加页面来源
        }

        return result.toString();
    }


    @Override
    public String getAction() {
        return getLogType().getCode();
    }


    public LogType getLogType() {
        return logType;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    public void setPageTime(long time) {
        this.pageTime = time;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }


}
