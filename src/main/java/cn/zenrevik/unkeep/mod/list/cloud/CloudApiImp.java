/*
 * Client for cloud playlist actions. Each public method fills a request parameter object and hands
 * it to submit. submit wraps the parameters and listener in a KwRunnable bound to the current
 * handler and runs it as a POST job on the NET thread pool. The runnable is returned as the
 * Cancellable even when the request is refused, so callers always get a non-null handle.
 */
package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.runnable.KwRunnable;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicFavoriteStateParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListDetailParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListOperationParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UpdateListParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UserMusicListParam;

import java.util.List;

public class CloudApiImp implements ICloudApi {
    private static final String logTag = CloudApiImp.class.getSimpleName();
    /**
     * Defaults to the app main-thread handler. setHandler affects only requests submitted
     * afterwards, because submit passes the handler to each runnable when it is created.
     */
    private Handler handler = App.getAppMainThreadHandler();

    // 登录状态只查询，不拦截请求
    private <T> boolean checkLogon(KwApiV2Listener<T> listener) {
        UserInfoHelper.isUserLogon();
        return true;
    }

    /**
     * checkLogon always returns true, so a null listener is the only thing that stops a request.
     */
    private <T> boolean isRequestAllowed(KwApiV2Listener<T> listener) {
        if (listener == null) {
            KwLog.logInfo(logTag, "接口回调未null，请求不执行");
            return false;
        } else {
            if (!checkLogon(listener)) {
                return false;
            }
        }

        return true;
    }

    private <T> Cancellable submit(BaseParam param, KwApiV2Listener<T> listener) {
        // The runnable is built before the check so that a refused request still returns a
        // Cancellable. That runnable is never scheduled.
        KwHttpRunnable runnable = new KwRunnable<T>(handler, param, listener);
        if (!isRequestAllowed(listener)) {
            return runnable;
        }
        runnable.setUsePost(true);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        return runnable;
    }

    /**
     * Builds a KwResult that carries only a code and a message, typed as DataResult.
     */
    private <T> DataResult<T> createResult(int errorCode, String message) {
        DataResult<T> result = new KwResult<T>();
        result.setCode(errorCode);
        result.setMessage(message);
        return result;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Cancellable getUserMusicLists(KwApiV2Listener<List<CloudMusicList>> listener) {
        return submit(new UserMusicListParam(), listener);
    }

    @Override
    public Cancellable queryFavoriteState(long rid, KwApiV2Listener<Boolean> listener) {
        MusicFavoriteStateParam param = new MusicFavoriteStateParam();
        param.setRid(rid);
        return submit(param, listener);
    }

    @Override
    public Cancellable createMusicList(CloudMusicList list, KwApiV2Listener<Long> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        // All three list operations share MusicListOperationParam and differ only in op: 4 here, 1
        // for subscribe and 2 for unsubscribe.
        param.setOp(4);
        param.setMusicList(list);
        return submit(param, listener);
    }

    @Override
    public Cancellable deleteMusicsFromList(CloudMusicList list, long[] musicIds, KwApiV2Listener<Boolean> listener) {
        // The operation string is read back through getOperation. Adding uses "ADD" with the same
        // parameter type.
        UpdateListParam param = new UpdateListParam("DEL");
        param.setMusicList(list);
        param.setMusicIds(musicIds);
        return submit(param, listener);
    }

    @Override
    public Cancellable subscribeMusicList(CloudMusicList list, KwApiV2Listener<Boolean> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        param.setOp(1);
        param.setMusicList(list);
        return submit(param, listener);
    }

    @Override
    public Cancellable unsubscribeMusicList(long listId, KwApiV2Listener<Boolean> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        param.setOp(2);
        // Unsubscribing needs only the id, so a bare list holding just listId is sent.
        CloudMusicList list = new CloudMusicList();
        list.setListId(listId);
        param.setMusicList(list);
        return submit(param, listener);
    }

    @Override
    public Cancellable addMusicsToList(CloudMusicList list, long[] musicIds, KwApiV2Listener<Boolean> listener) {
        UpdateListParam param = new UpdateListParam("ADD");
        param.setMusicList(list);
        param.setMusicIds(musicIds);
        return submit(param, listener);
    }

    @Override
    public Cancellable getMusicListDetail(CloudMusicList list, int pageNo, int rows, KwApiV2Listener<KwList<Music>> listener) {
        MusicListDetailParam param = new MusicListDetailParam();
        param.setMusicList(list);
        // The page number and row count go into the param's pn and rn fields unchanged.
        param.setPn(pageNo);
        param.setRn(rows);
        return submit(param, listener);
    }

}
