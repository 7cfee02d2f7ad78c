/*
 * Implements BaseHttpRunnable using a single IHttpParam, which supplies the URL, parser and cache
 * key. A custom URL replaces the built one when non-empty. Login checks go to UserInfoHelper but
 * only take effect when needLogin is set. startFetch submits this instance to KwThreadPool, so
 * without a handler the callback runs on whichever thread the pool uses to call run().
 */
package cn.zenrevik.unkeep.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.parser.KwParserFactory;

public class KwDataFetcher<T> extends BaseHttpRunnable<T> {

    private IHttpParam param;

    private CgiRequestLog.Properties logProperties;

    /**
     * Empty by default, which makes getUrl build the URL from param.
     */
    private String customUrl = "";

    /**
     * When null, a fresh parser is created from param on every getParser call. That happens once
     * per run, or once in the cache fallback.
     */
    private IKwParser<T> parser;

    public KwDataFetcher(IHttpParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        } else {
            return UrlManagerUtils.buildUrl(param);
        }
    }

    @Override
    protected CgiRequestLog.Properties getLogProperties() {
        return logProperties;
    }

    @Override
    protected IKwParser<T> getParser() {
        if (parser != null) {
            return parser;
        }
        return KwParserFactory.createParser(param);
    }

    @Override
    protected boolean checkLogon() {
        return UserInfoHelper.isUserLogon();
    }

    @Override
    protected byte[] getPostBody() {
        // POST requests send an empty body; GET ignores it.
        return new byte[0];
    }

    @Override
    protected String getCacheKey() {
        return CacheKeyUtils.getCacheKey(param);
    }

    public void setLogProperties(CgiRequestLog.Properties logProperties) {
        this.logProperties = logProperties;
    }


    /**
     * Submitted as an IMMEDIATELY job. Set the callback, handler and log properties before calling
     * this, because run reads them.
     */
    public void startFetch() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }

}
