/*
 * Turns each FM call into a request-parameter object and runs it through executeRequest, which
 * fails fast unless a VIN code is set, then starts a KwDataFetcher and forwards its result to the
 * caller's listener. Each fetcher gets the Handler stored by setMessageHandler, so that call has
 * to come first if results should go through a given handler. Calls that touch the user's
 * favourites first require a logged-in user. Every request method returns the running fetcher as a
 * Cancellable so the caller can stop it.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.AllFmLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmByCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmByLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmCheckFavParam;
import cn.zenrevik.unkeep.base.http.param.FmCollectListParam;
import cn.zenrevik.unkeep.base.http.param.FmFavParam;
import cn.zenrevik.unkeep.base.http.param.FmInfoParam;
import cn.zenrevik.unkeep.base.http.param.FmProgramParam;
import cn.zenrevik.unkeep.base.http.param.FmSearchParam;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;

import java.util.List;

public class KwFmApiImp implements IKwFmApi {

    /**
     * Passed to every fetcher at creation; it stays null until setMessageHandler is called.
     */
    private Handler handler;

    // 收藏相关请求的操作类型
    public int collectOp = 1;
    /**
     * listOp goes into the favourites-list request and cancelOp into dislikeFm; all three are
     * public and non-final, so a change affects every request built after it.
     */
    public int listOp = 2;
    public int cancelOp = 4;

    /**
     * Throws synchronously before any request is built, so the caller gets an exception rather
     * than a listener callback.
     */
    private void checkLogin() {
        if (!UserInfoHelper.isUserLogon()) {
            throw new RuntimeException("用户未登录，请先登录");
        }
    }

    /**
     * Runs for every request through executeRequest, so without a VIN code no fetcher is ever
     * created.
     */
    private void checkVinCode() {
        if(!ValidUtils.isVinCodeSet()) {
            throw new RuntimeException("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
        }
    }

    /**
     * The callback, handler and log properties are all set before startFetch so that they are in
     * place once the fetch begins. The listener receives message and extra joined into one string:
     * message "ok" with extra " (cache)" becomes "ok (cache)". A null listener still lets the
     * request run, and its result is only logged.
     */
    private <T> KwDataFetcher<T> executeRequest(IHttpParam httpParam,
                                                final KwFmListener<T> listener) {
        checkVinCode();
        KwDataFetcher<T> dataFetcher = new KwDataFetcher<T>(httpParam);
        dataFetcher.setCallback(new HttpResultCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                KwLog.logInfo("KwFmApiImp", "onResult code=" + code + ",message=" + message + extra);
                if(listener != null) {
                    listener.onFetched(code, message + extra, data);
                }
            }
        });
        dataFetcher.setHandler(handler);
        dataFetcher.setLogProperties(httpParam.getRequestLogProperties());
        dataFetcher.startFetch();
        return dataFetcher;
    }

    @Override
    public void setMessageHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Cancellable fetchFmChannelContents(long cateId, KwFmListener<List<FMContent>> listener) {
        KwLog.logInfo("KwFmApiImp", "fetchFmByCateGory categoryId=" + cateId);
        FmByCategoryParam httpParam = new FmByCategoryParam();
        httpParam.setCategoryId(cateId);
        return executeRequest(httpParam, listener);
    }

    @Override
    public Cancellable fetchFmProgramContents(long locationId, KwFmListener<List<FMContent>> listener) {
        KwLog.logInfo("KwFmApiImp", "fetchFmByLocation locationId=" + locationId);
        FmByLocationParam httpParam = new FmByLocationParam();
        httpParam.setLocationId(locationId);
        return executeRequest(httpParam, listener);
    }

    @Override
    public Cancellable fetchFmCategories( KwFmListener<List<FmCategory>> listener) {
        KwLog.logInfo("KwFmApiImp", "fetchFmCategory");
        FmCategoryParam httpParam = new FmCategoryParam();
        return executeRequest(httpParam, listener);
    }

    @Override
    public Cancellable likeFm(String programId, KwFmListener<Boolean> listener) {
        // Sends a favourite operation using collectOp with type and page both fixed at 0; the id
        // goes in as the channel id.
        KwLog.logInfo("KwFmApiImp", "collectFm channelId=" + programId);
        checkLogin();
        FmFavParam httpParam = new FmFavParam();
        httpParam.setChannelId(programId);
        httpParam.setOperation(collectOp);
        httpParam.setType(0);
        httpParam.setPage(0);
        return executeRequest(httpParam, listener);
    }

    @Override
    public Cancellable fetchFmInfo(String programId, KwFmListener<FmInfo> listener) {
        KwLog.logInfo("KwFmApiImp", "getFmInfo channelId=" + programId);
        FmInfoParam httpParam = new FmInfoParam();
        httpParam.setChannelId(programId);
        return executeRequest(httpParam, listener);
    }

    /**
     * Builds a favourite-check request carrying only the channel id and no operation code, after
     * requiring login; the listener receives whatever Boolean that request yields.
     */
    @Override
    public Cancellable unlikeFm(String programId, KwFmListener<Boolean> listener) {
        KwLog.logInfo("KwFmApiImp", "checkCollectState channelId=" + programId);
        checkLogin();
        FmCheckFavParam httpParam = new FmCheckFavParam();
        httpParam.setChannelId(programId);
        return executeRequest(httpParam, listener);

    }

    /**
     * Same request as likeFm except the operation is cancelOp, so the two differ only in that
     * code.
     */
    @Override
    public Cancellable dislikeFm(String programId, KwFmListener<Boolean> listener) {
        KwLog.logInfo("KwFmApiImp", "cancelCollectFm channelId=" + programId);
        checkLogin();
        FmFavParam httpParam = new FmFavParam();
        httpParam.setChannelId(programId);
        httpParam.setOperation(cancelOp);
        httpParam.setType(0);
        httpParam.setPage(0);
        return executeRequest(httpParam, listener);
    }

    /**
     * Keywords, page number and page size go to the search request unchanged; no range is checked
     * here.
     */
    @Override
    public Cancellable fetchFmPrograms(String keywords, int pageNo, int pageSize,
                                       KwFmListener<List<FMContent>> listener) {
        KwLog.logInfo("KwFmApiImp", "searchFm keywords=" + keywords);
        FmSearchParam httpParam = new FmSearchParam();
        httpParam.setKeywords(keywords);
        httpParam.setPage(pageNo);
        httpParam.setPageSize(pageSize);
        return executeRequest(httpParam, listener);
    }

    @Override
    public Cancellable fetchFmProgramDetail(String id, KwFmListener<FmProgramBean> listener) {
        KwLog.logInfo("KwFmApiImp", "getFmProgramList channelId=" + id);
        FmProgramParam httpParam = new FmProgramParam();
        httpParam.setChannelId(id);
        return executeRequest(httpParam, listener);
    }

    /**
     * Requires login and asks for one page of the user's favourites list using listOp; no category
     * id is sent.
     */
    @Override
    public Cancellable fetchFmContentsByCategory(int page, int count, KwFmListener<List<FMContent>> listener) {
        KwLog.logInfo("KwFmApiImp", "getFmCollectList page=" + page + ",count=" + count);
        checkLogin();
        FmCollectListParam httpParam = new FmCollectListParam();
        httpParam.setOperation(listOp);
        httpParam.setPage(page);
        httpParam.setPageSize(count);
        return executeRequest(httpParam, listener);
    }

    /**
     * Takes no filter and asks for all locations; unlike the favourite calls, no login is needed.
     */
    @Override
    public Cancellable fetchFmLocations( KwFmListener<List<Location>> listener) {
        KwLog.logInfo("KwFmApiImp", "fetchAllLocation");
        AllFmLocationParam httpParam = new AllFmLocationParam();
        return executeRequest(httpParam, listener);
    }

}
