/*
 * Performs one JSON request on a network pool thread, with an optional cache under the
 * "RequestUtils" tag keyed by URL. Offline calls and cache-mode calls try the cache first. Online
 * requests then go out as a POST when a body is given and as a GET otherwise. Only replies whose
 * RetCode is 0 reach onSuccess, and only those are cached. Callbacks are posted through
 * MessageManager.asyncRun, and any exception thrown by onSuccess is turned into onFail.
 */
package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONObject;

public class RequestUtils {
    /**
     * hasCache lets an online call use a fresh cache entry. cacheThenRefreash keeps going to the
     * network after a cached success, so onSuccess can be called twice, first with cached and then
     * with fresh data.
     */
    public static void request(final String url, final byte[] body, final ITSNetworkCallBack callback, final boolean hasCache, final boolean cacheThenRefreash) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                try {
                    // 无网络：先读缓存，没有的话提示
                    // 有网络：非缓存模式，则直接网络请求；缓存模式，如果缓存不存在（或过期了），再网络请求；
                    boolean isOffline = false;
                    if (!NetworkStateUtil.isConnected()) {
                        isOffline = true;
                    }
                    if (hasCache || isOffline) {
                        // Offline, the cache is read even when stale; online, only an entry that
                        // isOutOfTime reports as fresh is used.
                        if (isOffline || (!isOffline && !CacheMgr.getInstance().isOutOfTime("RequestUtils", url))) {
                            byte[] b = CacheMgr.getInstance().read("RequestUtils", url);
                            if (b != null) {
                                final String content = new String(b);
                                // A cached body that is not valid JSON throws to the outer catch,
                                // which ends the call with onFail and makes no network attempt.
                                final JSONObject object = new JSONObject(content);
                                int RetCode = object.optInt("RetCode");
                                // A cached reply with a non-zero RetCode, or no entry at all,
                                // falls through to the network step.
                                if (RetCode == 0) {
                                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                                        @Override
                                        public void call() {
                                            try {
                                                callback.onSuccess(object);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                callback.onFail("cache解析错误");
                                            }
                                        }
                                    });
                                    if (!cacheThenRefreash) {
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached offline when the cache gave nothing usable, or after a cached
                    // success with cacheThenRefreash set. This onFail runs directly on the pool
                    // thread, not through asyncRun.
                    if (isOffline) {
                        callback.onFail("没有网络");
                        return;
                    }

                    // 缓存过期或者不存在继续联网请求
                    HttpSession session = new HttpSession(15 * 1000);
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            callback.onStart();
                        }
                    });

                    HttpResult result;
                    // A non-empty body makes the request a POST; a null or empty body makes it a
                    // GET.
                    if (body != null && body.length > 0) {
                        result = session.post(url, body);
                    } else {
                        result = session.get(url);
                    }

                    // A missing result, a failed result or null data falls through to the generic
                    // failure, which reports the HTTP code.
                    if (result != null && result.isOk()) {
                        final String decrypy = result.dataToString();
                        if (decrypy != null) {
                            final JSONObject object = new JSONObject(decrypy);
                            int RetCode = object.optInt("RetCode");
                            if (RetCode == 0) {
                                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                                    @Override
                                    public void call() {
                                        try {
                                            callback.onSuccess(object);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onFail("解析错误");
                                        }
                                    }
                                });
                                // 缓存1小时
                                CacheMgr.getInstance().cache("RequestUtils", 60 * 60, 1, url, decrypy.getBytes());
                            } else {
                                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                                    @Override
                                    public void call() {
                                        callback.onFail("RetCode 不为0：" + decrypy);
                                    }
                                });
                            }
                            return;
                        }
                    }
                    String resultStr = "result==null";
                    if (result != null) {
                        resultStr = result.code + "";
                    }
                    final String finalResultStr = resultStr;
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            callback.onFail("服务器请求错误：" + finalResultStr);
                        }
                    });
                } catch (Exception e) {
                    // Covers JSON parse errors and any other exception on the worker thread.
                    e.printStackTrace();
                    final String msg = e.getMessage();
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            callback.onFail("未知错误：" + msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * onSuccess may throw; every call site in request catches that and reports it through onFail.
     */
    public interface ITSNetworkCallBack {
        void onSuccess(JSONObject object) throws Exception;
        void onStart();
        void onFail(String message);
    }

    /**
     * Supplies a no-op onStart and an onFail that only logs, so a subclass needs only onSuccess.
     */
    public static abstract class TSNetworkCallBack implements ITSNetworkCallBack {
        @Override
        public void onStart() {
        }

        @Override
        public void onFail(String message) {
            // 默认失败都打印一下
            LogMgr.logDebug("TSNetworkUtils",message);
        }
    }
}
