package cn.zenrevik.unkeep.service.downloader.antistealing;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

/**
 * Looks up the media URL of a song or video ("anti-stealing": the URL is handed out per request).
 */
public interface IAntiStealing<T extends AntiStealingResult> {

    /** What to look up: the song, the DownType ordinal, the quality ordinal and a cached sig. */
    class RequestParam {
        public Music music;
        public int type;
        public int quality;
        public String sig;

        /** The id of the looked-up item: the song's rid. */
        public long getId() {
            return music == null ? 0 : music.rid;
        }

        @Override
        public String toString() {
            return "RequestParam{rid=" + getId() + ", type=" + type + ", quality=" + quality + ", sig=" + sig + '}';
        }
    }

    void request(RequestParam param);

    void cancel();

    boolean isRunning();

    HttpResult getHttpResult();

    String getRequestUrl();

    void setListener(AntiStealingListener<T> listener);
}
