/*
 * Asks the server, once per run, to attach a temporary pay account to a signed-in user, then
 * reports the outcome through MessageManager.asyncRun. All four identifiers go as query parameters
 * of one GET. A missing or unsuccessful response, an empty body, unparsable JSON or any code other
 * than 200 each end in onBindFailed.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.net.Uri;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONObject;

/**
 * Binds the temporary pay account to the logged-in user through {base}/vip/bind. Only an answer
 * with code 200 counts as bound.
 */
public class VipBindTask implements Runnable {
    private final String userUid;
    private final String userSid;
    private final String tempUid;
    private final String tempSid;
    private final OnVipBindTaskListener listener;

    public VipBindTask(String userUid, String userSid, String tempUid, String tempSid, OnVipBindTaskListener listener) {
        this.userUid = userUid;
        this.userSid = userSid;
        this.tempUid = tempUid;
        this.tempSid = tempSid;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Each value is percent-encoded with Uri.encode, so an & or = inside an identifier cannot
        // split the query into extra parameters.
        String url = HttpModule.getBaseUrl() + "/vip/bind?uid=" + Uri.encode(userUid) + "&sid=" + Uri.encode(userSid)
                + "&tempUid=" + Uri.encode(tempUid) + "&tempSid=" + Uri.encode(tempSid);
        HttpResult result = new HttpSession().get(url);
        boolean bound = false;
        if (result != null && result.isSuccessful() && result.data != null) {
            try {
                // optInt gives 0 when "code" is absent, so a JSON body without it counts as
                // unbound, the same as a wrong code.
                bound = new JSONObject(new String(result.data, "UTF-8")).optInt("code") == 200;
            } catch (Exception e) {
                bound = false;
            }
        }
        // The anonymous Runner can only capture effectively final locals, and bound is reassigned
        // above, so its value is copied here.
        final boolean success = bound;
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (success) {
                    listener.onBindSuccess();
                } else {
                    listener.onBindFailed();
                }
            }
        });
    }
}
