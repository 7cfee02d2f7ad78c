package cn.zenrevik.check;

import android.net.Uri;

import org.json.JSONObject;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;

/**
 * The channel check of the build: the server is asked once per process whether the app's channel
 * may use the API. Only an answer {"code":200,"valid":true} passes; anything else (a refusal, no
 * answer) leaves the channel unchecked.
 */
public class CheckChannelUtils {
    private static final String TAG = "CheckChannelUtils";

    private static boolean asked = false;
    private static volatile boolean checked = false;

    public static synchronized void init() {
        if (asked) {
            return;
        }
        asked = true;
        String channel = App.getInstance() == null ? null : App.getInstance().getChannel();
        String url = HttpModule.getBaseUrl() + "/channel/check?channel=" + Uri.encode(channel == null ? "" : channel);
        HttpResult result = new HttpSession(5000).get(url);
        try {
            if (result.isOk() && result.data != null) {
                JSONObject answer = new JSONObject(result.dataToString());
                checked = answer.optInt("code") == 200 && answer.optBoolean("valid", false);
            }
        } catch (Exception e) {
            KwLog.logError(TAG, "bad answer: " + e);
        }
        KwLog.logInfo(TAG, "channel " + channel + " checked: " + checked);
    }

    public static boolean isChannelChecked() {
        return checked;
    }
}
