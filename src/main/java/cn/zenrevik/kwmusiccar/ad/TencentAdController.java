/*
 * Fetches the splash ad list from the server and plays the first ad that is inside its time window
 * and has both media files cached. It also pre-downloads media for every unexpired ad, so that a
 * later request can play them. Failures that stop an ad from playing are sent as log lines through
 * AdserviceLogMgr and also to IAdCallback.error. A stored last-show time allows playback at most
 * once per server-given period, and a stored date triggers a full clear of the media cache about
 * every thirty days. start sets up the log manager and sends the request; release drops the image
 * controller and callback.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.HttpNotify;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentAdController {
    private List<AdEntity> adList;
    private AdImgCtrl imgCtrl;
    private final AdAudioCtrl audioCtrl;
    private IAdCallback callback;
    /**
     * Filled from the reply's Error field; reports with no ad id use it as their log target.
     */
    private String errorMessage = "";
    /**
     * Set when an ad starts playing, so image download failures are reported against that ad;
     * empty before then.
     */
    private String currentAdId = "";

    public TencentAdController(Activity context, IAdCallback callback) {
        this.callback = callback;
        imgCtrl = new AdImgCtrl(context, callback, new IAdCallbackError() {
            @Override
            public void onError() {
                // 图片下载失败
                reportAdLog(currentAdId, "ImgDownFailed");
            }
        });
        audioCtrl = AdAudioCtrl.getInstance();
    }

    /**
     * The first call only stores today's date. Later, once the stored date plus the interval is
     * before now, the cache directory is deleted on a one-off background thread after a wait. The
     * new date is stored straight away, not after the delete has run.
     */
    private void clearExpiredCache(KwDate now) {
        if (now == null) {
            return;
        }
        String lastClearDate = ConfMgr.getStringValue("ad", "last_check_ad_cache", "");
        if (TextUtils.isEmpty(lastClearDate)) {
            // 第一次记录时间，不执行任何操作
            ConfMgr.setStringValue("ad", "last_check_ad_cache", now.toDateString(), false);
        } else {
            KwDate lastCheckAdCacheDate = new KwDate(lastClearDate);
            // 30天执行一次清理
            lastCheckAdCacheDate.increase(2592000, 1);
            if (lastCheckAdCacheDate.before(now)) {
                //开线程延迟清理，避免影响用户对应用的体验
                ThreadPoolExecutor clearAdCacheExecuter = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "clearAdCacheRes");
                    }
                });
                clearAdCacheExecuter.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //5分钟延迟清理，避免影响用户对应用的体验
                            Thread.sleep(5 * 60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Removes the directory that getCachePath builds paths in, so every cached
                        // ad file must be downloaded again.
                        KwFileUtils.deleteFile(DirUtils.getDirectory(24));
                    }
                });
                // shutdown lets the queued task finish and then ends the worker thread, so the
                // executor needs no other cleanup.
                clearAdCacheExecuter.shutdown();
                //更新清理时间
                ConfMgr.setStringValue("ad", "last_check_ad_cache", now.toDateString(), false);
            }
        }
    }

    public interface IAdCallback {
        //进度回调
        void onProgress(int cur);
        //广告资源准备完成回调
        void onReady();
        //关闭回调
        void onClose();
        //事件上报
        void onEvent(String url, String reason);
        //加载错误
        void error();
    }

    public interface IAdCallbackError {
        void onError();
    }

    /**
     * Does nothing when the final file exists. Otherwise it downloads to <path>.dat, resuming from
     * the offset DownCacheMgr saved; when that offset already equals the saved total size, the
     * temp file is only moved into place. The move to the final path happens in the async finish
     * callback, so isNotCached reports the file as missing until then.
     */
    private void downloadMedia(String cachePathUrl) {
        String cachePath = getCachePath(cachePathUrl);
        File cache = new File(cachePath);
        // 缓存存在，则无需下载
        if (cache.exists()) {
            return;
        }
        // 缓存不存在，则下载
        HttpSession session = new HttpSession();
        session.setTimeout(15 * 1000);
        final String tempPath = cachePath + ".dat";

        File infoFile = DownCacheMgr.findInfoFile(tempPath);
        int start = 0;
        if (infoFile!=null) {
            start= DownCacheMgr.getContinuePos(infoFile);
            if(start>0 && start== DownCacheMgr.getSavedTotalSize(tempPath)) {
                //已完整下载过的直接移动文件
                DownCacheMgr.moveTempFile2SavePath(tempPath, cachePath);
                return;
            }
        }
        session.asyncDownload(cachePathUrl, start, tempPath, new HttpNotify() {
            @Override
            public void IHttpNotifyFinish(HttpSession httpSession, HttpResult httpResult) {
                DownCacheMgr.moveTempFile2SavePath(tempPath, cachePath);
            }

        });
    }

    /**
     * The id is passed as the URL to AdserviceLogMgr.enqueueLog, with params
     * action=splashAd:<reason>. An empty id falls back to errorMessage, and if that is empty too,
     * enqueueLog drops the report.
     */
    private void reportAdLog(String id, String reason) {
        if (TextUtils.isEmpty(id)){
            id = errorMessage;
        }
        String params = "action=" + "splashAd:" + reason;
        AdserviceLogMgr.enqueueLog(id, params);
    }

    /**
     * Logs first and then tells the callback, which is null after release.
     */
    private void notifyError(String id, String reason) {
        reportAdLog(id, reason);
        if (callback != null) {
            callback.error();
        }
    }

    /**
     * Cache files are named only by the URL's file name, so two URLs ending in the same name share
     * one cache file.
     */
    public static String getCachePath(String path) {
        String name = KwFileUtils.getFileNameByUrl(path);
        return DirUtils.getDirectory(24) + name;
    }

    /**
     * Returns true when the file is missing; requestAds stores this in flags named isVideoCached
     * and isImgCached, which are therefore true for missing files.
     */
    private boolean isNotCached(String cachePath) {
        String cachePathName = getCachePath(cachePath);
        File imgCache = new File(cachePathName);
        return !imgCache.exists();
    }

    /**
     * Returns true while now is before the stored show time plus periodInDays days. The first call
     * only records now and allows the ad, and each allowed call stores now as the new start. With
     * a one-day period and a stamp at 10:00, a request at 09:00 the next day is limited and one at
     * 10:01 is allowed. A period of 0, which optInt gives for a missing field, limits only when
     * the clock is earlier than the stamp.
     */
    private boolean isFrequencyLimited(int periodInDays, KwDate now) {
        long tempTime = ConfMgr.getLongValue("ad", "last_show_ad_period", 0);
        if (tempTime == 0) {
            // 第一次记录时间
            ConfMgr.setLongValue("ad", "last_show_ad_period",
                    now.getTime(), false);
        } else {
            KwDate lastDate = new KwDate();
            lastDate.setTime(tempTime);
            // 是否在展示期内
            lastDate.increase(86400, periodInDays);
            if (now.before(lastDate)) {
                return true;
            } else {
                // 更新上次请求时间
                ConfMgr.setLongValue("ad", "last_show_ad_period",
                        now.getTime(), false);
            }
        }
        return false;
    }

    /**
     * Sends Request=<json> as a POST body with the cache disabled. Any exception thrown in
     * onSuccess is caught in RequestUtils and arrives at onFail, which reports Request.
     */
    private void requestAds() {
        String params = AdJsonParse.buildDefaultRequest();
        LogMgr.logDebug("json",params);
        byte[] body = String.valueOf("Request=" + params).getBytes();
        RequestUtils.request(AdUrlUtils.getAccessUrl(), body, new RequestUtils.TSNetworkCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws Exception {
                errorMessage = object.optString("Error");
                // CurrentTime is in seconds. The server time replaces the local clock only when it
                // is later, so a device clock that runs ahead is kept.
                long timeInMills = object.optLong("CurrentTime") * 1000;
                KwDate now = new KwDate();
                // 本地时间早于服务器时间时，使用服务器时间
                if (now.getTime() < timeInMills && timeInMills > 0) {
                    now = new KwDate();
                    now.setTime(timeInMills);
                }
                JSONArray array = object.optJSONArray("Ad");
                if (array == null || array.length() == 0) {
                    // json解析失败
                    notifyError(errorMessage, "JsonFailed");
                    return;
                }
                adList = AdJsonParse.parseAds(array, new IAdCallbackError() {
                    @Override
                    public void onError() {
                        // json解析失败
                        reportAdLog(errorMessage, "JsonFailed");
                    }
                });
                boolean hasAdPlay = false;
                boolean hasTimeLimited = false;
                boolean hasError = false;
                boolean hasNotStart = false;
                // Ads are tried in list order and at most one plays; every unexpired ad is
                // pre-downloaded, even after one has played.
                for (AdEntity entity : adList) {

                    KwDate TimeTo = new KwDate();
                    TimeTo.setTime(entity.e);
                    // 广告已过期
                    if (TimeTo.before(now)) {
                        hasTimeLimited = true;
                        continue;
                    }
                    // 预下载广告
                    cacheAdMedia(entity);
                    // Later ads are only pre-downloaded once one plays.
                    if (hasAdPlay) {
                        continue;
                    }

                    KwDate TimeFrom = new KwDate();
                    TimeFrom.setTime(entity.d);

                    // 广告尚未开始
                    if(!TimeFrom.before(now))
                    {
                        hasNotStart = true;
                        continue;
                    }
                    MediaFilesEntity mediaFilesEntity = entity.f;
                    if (mediaFilesEntity == null || entity.g == null) {
                        // 没有播放文件
                        continue;
                    }
                    boolean isVideoCached = isNotCached(mediaFilesEntity.a);
                    boolean isImgCached = isNotCached(entity.g.e);
                    // 图片，视频没有缓存
                    if (isVideoCached || isImgCached) {
                        hasError = true;
                        continue;
                    }
                    // Checked only for an ad that is otherwise playable, so the stored show time
                    // is set or refreshed only when an ad is about to play.
                    int periodInDays = object.optInt("FrequencyControlPeriod");
                    // 规定时间内只能播放一次
                    if (isFrequencyLimited(periodInDays, now)) {
                        // Returning here skips pre-downloading the remaining ads and the cache
                        // cleanup below.
                        notifyError(errorMessage, "Frequency");
                        // 频率控制
                        return;
                    }
                    // 开始播放
                    currentAdId = entity.a;
                    audioCtrl.setLogTag(currentAdId);
                    audioCtrl.loadAudio(entity, entity.f);
                    if (imgCtrl != null) {
                        imgCtrl.showAd(entity.g);
                    }
                    hasAdPlay = true;
                }
                // 没有广告播放情况
                if (!hasAdPlay) {
                    if (hasError) {
                        // 没有缓存
                        notifyError(errorMessage, "NullCache");
                    }
                    else if (hasNotStart) {
                        // 尚未开始投放
                        notifyError(errorMessage, "NoStart");
                    }
                    else if (hasTimeLimited) {
                        // 逾期无法投放
                        notifyError(errorMessage, "Overdue");
                    }
                    else {
                        notifyError(errorMessage, "AdNull");
                    }
                }
                // Uses the time after any server correction.
                clearExpiredCache(now);
            }

            @Override
            public void onFail(String message) {
                //网络请求失败
                notifyError(errorMessage, "Request");
            }
        }, false, false);
    }

    /**
     * Either download may still be running when this returns, because downloadMedia finishes them
     * asynchronously.
     */
    private void cacheAdMedia(AdEntity entity) {
        AdImgEntity img = entity.g;
        // 下载视频
        if (entity.f != null) {
            downloadMedia(entity.f.a);
        }
        // 下载Banner
        if (img != null) {
            downloadMedia(img.e);
        }
    }

    /**
     * audioCtrl comes from AdAudioCtrl.getInstance and is left untouched. Later errors are still
     * logged but no longer reach a callback.
     */
    public void release() {
        if (imgCtrl != null) {
            imgCtrl.release();
            imgCtrl = null;
        }
        callback = null;
        AdJsonParse.setErrorCallback(null);
    }

    /**
     * start2 comes first so the log thread is being set up before the request can queue any
     * report.
     */
    public void start() {
        AdserviceLogMgr.start2();
        requestAds();
    }
}
