package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.TryMusicAntiStealingResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the trial clip of a paid song: GET {base}/trial?rid, answered with
 * {url, startTime, stopTime} (ms into the song). A song without a trial is answered without a url.
 */
public class TryMusicAntiStealing extends BaseAntiStealing<TryMusicAntiStealingResult> {
    private static final String TAG = "TryMusicAntiStealing";

    public TryMusicAntiStealing(AntiStealingListener<TryMusicAntiStealingResult> listener, Handler handler) {
        super(TAG, handler);
        setListener(listener);
    }

    @Override
    protected String makeUrl(RequestParam param) {
        return param.music == null ? null : HttpModule.getBaseUrl() + "/trial?rid=" + param.music.rid;
    }

    @Override
    protected TryMusicAntiStealingResult parse(String responseText) {
        try {
            JSONObject json = new JSONObject(responseText);
            String url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                KwLog.logInfo(TAG, "no trial: " + json.optString("msg"));
                return null;
            }
            return new TryMusicAntiStealingResult(url, json.optLong("startTime"), json.optLong("stopTime"));
        } catch (JSONException e) {
            return null;
        }
    }
}
