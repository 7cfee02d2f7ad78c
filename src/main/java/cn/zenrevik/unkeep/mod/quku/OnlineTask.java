/*
 * Wraps one listing request in a KwHttpRunnable that runs on the NET pool. ResultParser turns the
 * body, decoded as UTF-8, into a DataResult. onResult maps its code with toState and calls the
 * OnRequestListener passed to submit, not the listener stored in the request. An
 * IHttpRequestEventCallback on the same runnable turns caching on from the request's cache key,
 * and logs the HTTP result when a request log is set.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApiListener;

/**
 * Runs old-API online listing requests on the NET pool and reports on the main thread.
 */
public class OnlineTask {

    /**
     * One listing request: its URL, cache key (null: not cached), extra, request log and the
     * caller's listener, which the submitter keeps.
     */
    public static class OnlineTaskRequest {
        private String url;
        /**
         * This field also decides whether a cache is used: any non-null key turns caching on, and
         * the key is passed as given.
         */
        private String cacheKey;
        private OnlineExtra extra;
        /**
         * Optional. When it is null, responses are not logged.
         */
        private CgiRequestLog.Properties requestLog;
        private KwApiListener listener;

        public KwApiListener getListener() {
            return listener;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public void setExtra(OnlineExtra extra) {
            this.extra = extra;
        }

        public void setRequestLog(CgiRequestLog.Properties requestLog) {
            this.requestLog = requestLog;
        }

        public void setListener(KwApiListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Fetches request.url and parses it with ResultParser; the outcome goes to listener with the
     * state of its code (0 SUCCESS, 1000 NET_UNAVAILABLE, 1001 PARAM__ERROR, 2000 HTTP_ERROR,
     * 3000-3002 DATA_PARSE_ERROR, any other FAILURE) and the result's message.
     */
    public static void submit(final OnlineTaskRequest request, final OnRequestListener listener) {
        KwHttpRunnable<OnlineRootInfo> runnable = new KwHttpRunnable<OnlineRootInfo>(App.getAppMainThreadHandler()) {
            @Override
            protected String getUrl() {
                return request.url;
            }

            @Override
            protected DataResult<OnlineRootInfo> parse(byte[] data) {
                return ResultParser.parse(StringUtils.decodeUtf8(data));
            }

            @Override
            protected void onResult(DataResult<OnlineRootInfo> result) {
                // Data is whatever ResultParser set, so a body that is not a listing reaches the
                // listener as null data with DATA_PARSE_ERROR and ResultParser's message.
                listener.onRequestFinished(toState(result.getCode()), result.getData(), result.getMessage());
            }
        };
        runnable.setHttpRequestEventCallback(new IHttpRequestEventCallback() {
            @Override
            public void onRequestRespond(HttpResult result) {
                // The log object is filled with this response's result and then sent. Without one,
                // nothing is logged.
                if (request.requestLog != null) {
                    request.requestLog.setResult(result);
                    CgiRequestLog.logCgiRequest(request.requestLog);
                }
            }

            @Override
            public boolean isRequestUseCache() {
                return request.cacheKey != null;
            }

            @Override
            public String getRequestCacheKey() {
                return request.cacheKey;
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
    }

    /**
     * Example: an empty body gets CODE_DATA_EMPTY from ResultParser. That code has no case here,
     * so it maps to FAILURE, not DATA_PARSE_ERROR.
     */
    private static QukuRequestState toState(int code) {
        switch (code) {
            case DataResult.CODE_SUCCESS:
                return QukuRequestState.SUCCESS;
            case DataResult.CODE_NO_CONNECT:
                return QukuRequestState.NET_UNAVAILABLE;
            case DataResult.CODE_URL_ERROR:
                return QukuRequestState.PARAM__ERROR;
            case DataResult.CODE_HTTP_ERROR:
                return QukuRequestState.HTTP_ERROR;
            case DataResult.CODE_PARSE_RETURN_NULL:
            case DataResult.CODE_PARSE_FAIL:
            case DataResult.CODE_PARSE_EXCEPTION:
                return QukuRequestState.DATA_PARSE_ERROR;
            default:
                return QukuRequestState.FAILURE;
        }
    }
}
