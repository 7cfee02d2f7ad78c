/*
 * Builds an HTTP parameter object for each video request and hands it to one shared fetch helper.
 * That helper starts a KwDataFetcher and returns it as the Cancellable. The public methods differ
 * only in which parameter class they fill. Parsing into the listener's type T is left to the
 * fetcher.
 */
package cn.zenrevik.open;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.param.VideoByMusicParam;
import cn.zenrevik.unkeep.base.http.param.VideoRateParam;
import cn.zenrevik.unkeep.base.http.param.VideoSearchParam;

import java.util.List;

/**
 * Video (MV) requests. Results reach the listener on the main thread.
 */
public class KwVideoApi {

    /**
     * rid is the music's id; the result is the list of videos tied to that music.
     */
    public static Cancellable fetchVideoByMusicId(long rid, KwVideoListener<List<Video>> listener) {
        VideoByMusicParam param = new VideoByMusicParam();
        param.setRid(rid);
        return fetch(param, listener);
    }

    /**
     * The formats of a video, '|'-separated, e.g. "MP4|MP4UL".
     */
    public static Cancellable fetchVideoRateInfo(long videoId, KwVideoListener<String> listener) {
        VideoRateParam param = new VideoRateParam();
        param.setId(videoId);
        return fetch(param, listener);
    }

    /**
     * page counts from 0.
     */
    public static Cancellable searchVideo(String key, int page, int pageSize, boolean fuzzy,
                                          KwVideoListener<VideoList> listener) {
        VideoSearchParam param = new VideoSearchParam();
        param.setKey(key);
        // Page and size map to pn and rn. For example, page 2 with pageSize 20 sets pn 2 and rn
        // 20.
        param.setPn(page);
        param.setRn(pageSize);
        param.setFuzzy(fuzzy);
        return fetch(param, listener);
    }

    private static <T> Cancellable fetch(IHttpParam param, final KwVideoListener<T> listener) {
        KwDataFetcher<T> fetcher = new KwDataFetcher<>(param);
        // The app's main-thread handler is what puts results on the main thread. It is set before
        // startFetch so it is in place when the fetch begins.
        fetcher.setHandler(App.getAppMainThreadHandler());
        fetcher.setLogProperties(param.getRequestLogProperties());
        fetcher.setCallback(new HttpResultCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                // The callback's extra string is dropped; the listener gets only code, message and
                // data.
                listener.onFetched(code, message, data);
            }
        });
        fetcher.startFetch();
        // The fetcher itself serves as the returned Cancellable handle.
        return fetcher;
    }
}
