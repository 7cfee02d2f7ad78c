/*
 * Fetches the user's membership expiry data over HTTP and reports it to an
 * OnVipInfoGetTaskListener. run() posts onStart, builds the request URL from the four ids given to
 * the constructor, issues a GET and logs the request outcome. On success it parses the JSON body
 * into four VipUserInfo records and posts onSuccess; on any failure it logs and posts onFailure.
 * Every listener callback goes through MessageManager.asyncRun rather than being called directly
 * on the thread running the task.
 */
package cn.zenrevik.unkeep.vip.task;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiUserMode;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.vip.bean.OnVipInfoGetTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 获取vip时间
 */
public class VipInfoGetTask implements Runnable {

    /**
     * Set to true in the constructor; run() returns without doing anything once this reads false.
     */
    private final AtomicBoolean active;
    private OnVipInfoGetTaskListener listener;
    private String userId;
    private String sessionId;
    private String deviceId;
    private String channel;

    public VipInfoGetTask(String userId, String sessionId, String deviceId, String channel, OnVipInfoGetTaskListener listener) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.channel = channel;
        this.listener = listener;
        this.active = new AtomicBoolean();
        active.set(true);
    }

    private boolean isCancelled() {
        return !active.get();
    }

    /**
     * Decodes the body with the platform default charset and requires a "code" of 200. optInt
     * yields 0 when the key is missing, so a missing code counts as failure. A missing "data"
     * object makes getJSONObject throw, which the catch turns into notifyFailure. On success it
     * returns four entries in a fixed order: general, luxury, vehicle, super.
     */
    private List<VipUserInfo> parseResult(byte[] bytes) {
        KwLog.logInfo("VipInfoGetTask", "parseResult invoked");
        List<VipUserInfo> retList = new ArrayList<>();
        try {
            String result = new String(bytes);
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String desc = object.optString("desc");
            if (code != 200) {
                LogMgr.logInfo("VipInfoGetTask", "get carvip faild: " + desc);
                this.notifyFailure();
                return null;
            }
            JSONObject senderVipObject = object.getJSONObject("data");
            VipUserInfo userInfo = new VipUserInfo();
            userInfo.mType = "vip";
            userInfo.mCategray = "VIP";
            // Only isNewUser == 1 marks a new user; 0, a missing key or any other value gives
            // mIsOldVipUser = true.
            userInfo.mIsOldVipUser = senderVipObject.optInt("isNewUser") == 1 ? false : true;
            // optLong returns 0 when the expiry key is absent, so such a category gets an end date
            // of 0.
            userInfo.mEndDate = senderVipObject.optLong("vipmExpire");
            // All four entries carry the same server "time", so callers can compare each end date
            // against one shared reference.
            userInfo.systemTime = senderVipObject.optLong("time");
            retList.add(userInfo);

            VipUserInfo luxuryOrbitInfo = new VipUserInfo();
            luxuryOrbitInfo.mType = "vip";
            luxuryOrbitInfo.mCategray = "CATEGRAY_VIP_LUXURY";
            luxuryOrbitInfo.mIsOldVipUser = senderVipObject.optInt("isNewUser") == 1 ? false : true;
            luxuryOrbitInfo.mEndDate = senderVipObject.optLong("vipLuxuryExpire");
            luxuryOrbitInfo.systemTime = senderVipObject.optLong("time");
            retList.add(luxuryOrbitInfo);

            VipUserInfo carVipInfo = new VipUserInfo();
            carVipInfo.mType = "vip";
            carVipInfo.mCategray = "CARPLAY_VIP";
            carVipInfo.mIsOldVipUser = senderVipObject.optInt("isNewUser") == 1 ? false : true;
            carVipInfo.mEndDate = senderVipObject.optLong("vipVehicleExpire");
            carVipInfo.systemTime = senderVipObject.optLong("time");
            retList.add(carVipInfo);

            VipUserInfo sVipInfo = new VipUserInfo();
            sVipInfo.mType = "vip";
            sVipInfo.mCategray = "CATEGRAY_SUPER_VIP";
            sVipInfo.mIsOldVipUser = senderVipObject.optInt("isNewUser") == 1 ? false : true;
            sVipInfo.mEndDate = senderVipObject.optLong("svipExpire");
            sVipInfo.systemTime = senderVipObject.optLong("time");
            retList.add(sVipInfo);
            return retList;
        } catch (Exception e) {
            this.notifyFailure();
            LogMgr.logInfo("VipInfoGetTask", "get carvip faild: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The listener is null-checked inside the posted runner, at the moment it runs rather than
     * when it is posted.
     */
    private void notifyFailure() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    @Override
    public void run() {
        if (this.isCancelled()) {
            return;
        }

        // Posted before the network request starts, so onStart is queued ahead of both outcome
        // callbacks.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });

        String url = UrlManagerUtils.getVipInfoUrl(userId, sessionId, deviceId, channel);
        HttpSession session = new HttpSession();
        session.setTimeout(10000L);
        HttpResult result = session.get(url);
        // The request is logged before success is checked, so a null or failed result is recorded
        // too.
        CgiSubType subType = CgiSubType.USER;
        subType.withSubTypeMode(new CgiUserMode("GET_VIP_INFO"));
        CgiRequestLog.Properties properties = new CgiRequestLog.Properties(subType);
        properties.setResult(result);
        CgiRequestLog.logCgiRequest(properties);

        // Success needs a non-null result, isSuccessful() and non-null data; if any check fails,
        // control falls through to the failure logging below.
        if (result != null && result.isSuccessful()) {
            if (result.data != null) {
                // Declared final so the anonymous runner can capture it.
                final List<VipUserInfo> vipList = parseResult(result.data);
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onSuccess(vipList);
                        }
                    }
                });
                // Returning here keeps the notifyFailure call at the end from running after a
                // success path.
                return;
            }
        }
        if (result != null) {
            LogMgr.logInfo("VipInfoGetTask", "car vipinfo get faild: " + result.code + " " + result.errorDescription + " " + result.getErrorMessage());
        } else {
            LogMgr.logInfo("VipInfoGetTask", "car vipinfo get faild: null result");
        }
        this.notifyFailure();
    }
}
