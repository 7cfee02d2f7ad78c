package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a song's stream URL from the app server: GET {base}/stream?rid&quality&type&sig, with
 * uid&sid for a logged-on user (the server checks that account's VIP), answered with
 * {url, format, bitrate, sig}. A refused song (for example a paid one) is answered without a url
 * and counts as a failed lookup.
 */
public class MusicAntiStealing extends BaseAntiStealing<AntiStealingResult> {
    private static final String TAG = "MusicAntiStealing";

    public MusicAntiStealing(AntiStealingListener<AntiStealingResult> listener, Handler handler) {
        super(TAG, handler);
        setListener(listener);
    }

    @Override
    protected String makeUrl(RequestParam param) {
        if (param.music == null) {
            return null;
        }
        String url = HttpModule.getBaseUrl() + "/stream?rid=" + param.music.rid + "&quality=" + param.quality
                + "&type=" + param.type + "&sig=" + (param.sig == null ? "" : param.sig);
        UserInfo user = UserInfoHelper.getUserInfo();
        return UserInfoHelper.isUserLogon() ? url + "&uid=" + user.getUid() + "&sid=" + user.getSessionId() : url;
    }

    @Override
    protected AntiStealingResult parse(String responseText) {
        try {
            JSONObject json = new JSONObject(responseText);
            String url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                KwLog.logInfo(TAG, "no url: " + json.optString("msg"));
                return null;
            }
            AntiStealingResult result = new AntiStealingResult();
            result.url = url;
            result.format = json.optString("format");
            result.bitrate = json.optInt("bitrate");
            result.sig = json.optString("sig");
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
