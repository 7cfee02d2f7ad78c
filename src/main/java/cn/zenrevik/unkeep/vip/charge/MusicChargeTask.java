/*
 * Runs one rights check on the calling thread, which MusicChargeCheckImpl places in the network
 * pool. The progress and result callbacks are posted through MessageManager, with the progress
 * callback before the request and the result after. request returns true only for a readable
 * code-200 answer, and every other outcome is reported as NETWORK_ERROR_CHARGE.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks {base}/charge/check which rights the user has on the tracks and stores them on each track
 * as musicAuthInfo. The answer is {"code":200,"data":[{"rid":..,"listen":[{"quality":"Q_HIGH",
 * "auth":"VIP"},..],"download":[..]}]}; anything else fails the check.
 */
public class MusicChargeTask implements Runnable {
    private final MusicChargeData chargeData;
    private final MusicChargeTaskListener listener;

    public MusicChargeTask(MusicChargeData chargeData, MusicChargeTaskListener listener) {
        this.chargeData = chargeData;
        this.listener = listener;
    }

    @Override
    public void run() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // Sends the task itself along, which lets the listener keep track of the check in
                // progress.
                listener.onMusicChargeProgress(chargeData, MusicChargeTask.this);
            }
        });
        final boolean ok = request();
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (ok) {
                    // A successful check sends the cached VIP user infos; the rights themselves
                    // are already stored on each track.
                    listener.onMusicChargeSuccess(chargeData, VipUserInfoMgr.getInstance().getVipUserInfos());
                } else {
                    listener.onMusicChargeFail(chargeData, PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE);
                }
            }
        });
    }

    private boolean request() {
        StringBuilder rids = new StringBuilder();
        for (Music music : chargeData.getMusics()) {
            // Joins the rids with commas, so rids 12 and 34 give "12,34".
            rids.append(rids.length() == 0 ? "" : ",").append(music.rid);
        }
        UserInfo user = UserInfoHelper.getUserInfo();
        // Only the session id is URI-encoded; the action type, the rids and the uid go in as they
        // are.
        String url = HttpModule.getBaseUrl() + "/charge/check?type=" + chargeData.getActionType()
                + "&rids=" + rids + "&uid=" + user.getUid() + "&sid=" + Uri.encode(user.getSessionId());
        HttpResult result = new HttpSession().get(url);
        // A missing, unsuccessful or empty response fails the check without parsing.
        if (result == null || !result.isSuccessful() || result.data == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
            if (json.optInt("code") != 200) {
                return false;
            }
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // Every track with the matching rid gets its own new info, duplicates included. A
                // track absent from the data keeps the info it had.
                for (Music music : chargeData.getMusics()) {
                    if (music.rid == item.optLong("rid")) {
                        MusicAuthInfo authInfo = new MusicAuthInfo();
                        readResults(item.optJSONArray("listen"), authInfo.listen);
                        readResults(item.optJSONArray("download"), authInfo.download);
                        music.musicAuthInfo = authInfo;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // An unknown auth or quality name ends up here too; tracks matched before that entry
            // keep the info they were just given.
            KwLog.logError("MusicChargeTask", "bad charge answer: " + e.getMessage());
            return false;
        }
    }

    /**
     * A missing array adds nothing. valueOf throws on a name the enums lack, and request catches
     * that.
     */
    private static void readResults(JSONArray array, List<MusicAuthResult> results) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            results.add(new MusicAuthResult(MusicAuthResult.AuthType.valueOf(item.getString("auth")),
                    DownloadProxy.Quality.valueOf(item.getString("quality"))));
        }
    }
}
