/*
 * Static helpers for a temporary pay account whose uid and session id are stored in ConfMgr under
 * temporary_pay_uid and temporary_pay_sid. getTempUserInfo rebuilds that account from config, and
 * bindTempAccount passes it with the logged-in user's credentials to a VipBindTask on the network
 * pool. A successful bind wipes the stored values and clears the tempVip flag that VipMgrImpl
 * sets.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IBindAccountObserver;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.OnVipBindTaskListener;
import cn.zenrevik.unkeep.vip.charge.VipBindTask;

public class MusicChargeUtils {
    /**
     * Kept only in process memory, not in config, so it starts false on every launch.
     */
    private static boolean tempVip = false;

    public MusicChargeUtils() {
    }

    /**
     * Does nothing unless both a logged-in user and a stored temporary account exist; the uids and
     * session ids are passed to the task as strings.
     */
    public static void bindTempAccount() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        UserInfo tempUserInfo = getTempUserInfo();
        if (userInfo != null && tempUserInfo != null) {
            String userUid = "" + userInfo.getUid();
            String userSid = "" + userInfo.getSessionId();
            String tempUid = "" + tempUserInfo.getUid();
            String tempSid = "" + tempUserInfo.getSessionId();
            VipBindTask vipBindTask = new VipBindTask(userUid, userSid, tempUid, tempSid, new OnVipBindTaskListener() {
                @Override
                public void onBindFailed() {
                    ToastUtil.showDefault("绑定账号失败,请稍后重试");
                }

                @Override
                public void onBindSuccess() {
                    ToastUtil.showDefault("账号绑定成功");
                    // Resetting uid to 0 and sid to empty makes getTempUserInfo fail its uid > 0
                    // check, so no temporary account is reported afterwards.
                    ConfMgr.setIntValue("", "temporary_pay_uid", 0, false);
                    ConfMgr.setStringValue("", "temporary_pay_sid", "", false);
                    UserInfoHelper.fetchVipInfo();
                    MusicChargeUtils.setTempVip(false);
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_BIND_ACCOUNT, new MessageManager.Caller<IBindAccountObserver>() {
                        public void call() {
                            ((IBindAccountObserver)this.ob).onBindSucc();
                        }
                    });
                }

                @Override
                public void onBindCancel() {
                }
            });
            KwThreadPool.runThread(KwThreadPool.JobType.NET, vipBindTask);
        }
    }

    /**
     * Returns bit i of num, counted from the least significant bit, or 0 when i falls outside the
     * binary string's length. For example, num 5 is 101, so i 0 gives 1, i 1 gives 0 and i 3 gives
     * 0. A negative num has a 32-character string, so all 32 bits can be read.
     */
    public static int getBit(int num, int i) {
        String numStr = Integer.toBinaryString(num);
        return i >= 0 && i < numStr.length() ? num >> i & 1 : 0;
    }

    public static int getTempPayUid() {
        UserInfo tempUserInfo = getTempUserInfo();
        return tempUserInfo == null ? -1 : tempUserInfo.getUid();
    }

    public static UserInfo getTempUserInfo() {
        int tempPayUid = ConfMgr.getIntValue("", "temporary_pay_uid", -1);
        String tempPaySid = ConfMgr.getStringValue("", "temporary_pay_sid", "");
        if (tempPayUid > 0 && !TextUtils.isEmpty(tempPaySid)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(tempPayUid);
            userInfo.setSessionId(tempPaySid);
            return userInfo;
        } else {
            return null;
        }
    }

    public static boolean isTempVip() {
        return tempVip;
    }

    public static void setTempVip(boolean isVip) {
        tempVip = isVip;
    }
}
