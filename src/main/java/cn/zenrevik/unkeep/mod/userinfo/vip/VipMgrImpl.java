/*
 * Loads VIP records for the logged-in user, or for the stored temporary pay account when nobody is
 * logged in, and publishes the outcome. init attaches the user-info and app observers and starts a
 * first load. Login, user status changes and network changes trigger reloads and restart the
 * KwTimer, whose ticks reload on alternate calls; release detaches the observers and stops the
 * timer. Each load runs a VipInfoGetTask on the network pool, stores the result in VipUserInfoMgr,
 * writes three VIP flags to MultiProcessSp and notifies OBSERVER_VIP listeners.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.vip.bean.OnVipInfoGetTaskListener;
import cn.zenrevik.unkeep.vip.task.VipInfoGetTask;

import java.util.List;

public class VipMgrImpl implements IVipMgr, KwTimer.Listener {
    /**
     * Changed only through setVipUserInfos; loads store their result in VipUserInfoMgr, not here.
     */
    private List<VipUserInfo> vipUserInfos;
    private List<VipUserInfo> cachedVipInfos;
    /**
     * Starts at 1 so the first timer tick reloads; onTimer then alternates it between 0 and 1.
     */
    private int timerTicks = 1;
    private KwTimer timer = null;

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnect, boolean isAvailable) {
            super.IAppObserver_NetworkStateChanged(isConnect, isAvailable);
            LogMgr.logError("VipMgrImpl", "IAppObserver_NetworkStateChanged 刷新vip信息: " + isConnect);
            if (isConnect) {
                loadVipUserInfos();
            }

            if (timer != null) {
                // 5 * 60 * 1000 = 300000 ms, which is five minutes.
                timer.start(5 * 60 * 1000);
            }
        }
    };

    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String hava, String errorMsg) {
            super.IUserInfoMgrObserver_OnLogin(isSuccess, hava, errorMsg);
            LogMgr.logError("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息");
            loadVipUserInfos();

            if (timer != null) {
                timer.start(5 * 60 * 1000);
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String picUrl) {
            super.IUserInfoMgrObserver_OnUserStatusChange(isLogin, picUrl);
            LogMgr.logError("VipMgrImpl", "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息");
            loadVipUserInfos();

            if (timer != null) {
                timer.start(5 * 60 * 1000);
            }
        }
    };

    public VipMgrImpl() {
        this.timer = new KwTimer(this);
    }

    /**
     * True when any non-null entry is of type vip, passes the car play category check and is
     * valid; a null or empty list gives false.
     */
    private boolean hasCarPlayVip(List<VipUserInfo> vipUserInfos) {
        if (vipUserInfos != null && vipUserInfos.size() >= 1) {
            for (VipUserInfo vipUserInfo : vipUserInfos) {
                if (vipUserInfo != null && vipUserInfo.mType.equals("vip")
                        && vipUserInfo.mCategray == "CARPLAY_VIP" && vipUserInfo.isValid()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Same scan as hasCarPlayVip but with the super VIP category check; its result feeds the
     * key_is_super_vip flag.
     */
    private boolean hasSuperVip(List<VipUserInfo> vipUserInfos) {
        if (vipUserInfos != null && vipUserInfos.size() >= 1) {
            for (final VipUserInfo vipUserInfo : vipUserInfos) {
                if (vipUserInfo != null && vipUserInfo.mType.equals("vip")
                        && vipUserInfo.mCategray == "CATEGRAY_SUPER_VIP" && vipUserInfo.isValid()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Any valid entry of type vip counts, whatever its category; entries with a null type are
     * skipped.
     */
    private boolean hasVip(List<VipUserInfo> vipUserInfos) {
        if (vipUserInfos != null && vipUserInfos.size() >= 1) {
            for (final VipUserInfo vipUserInfo : vipUserInfos) {
                String mType = vipUserInfo.mType;
                if (mType != null && mType.equals("vip") && vipUserInfo.isValid()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Observers are called asynchronously; this class reports code 2 for no network and code 3 for
     * a failed request.
     */
    private void notifyLoadFailed(final int errCode, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipMgrObserver>() {
            public void call() {
                ((IVipMgrObserver) this.ob).IVIPMgrObserver_OnLoadFaild(errCode, msg);
            }
        });
    }

    private void notifyLoaded(final List<VipUserInfo> vipUserInfos) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipMgrObserver>() {
            public void call() {
                ((IVipMgrObserver) this.ob).IVipMgrObserver_OnLoaded(vipUserInfos);
            }
        });
    }

    @Override
    public void setVipUserInfos(List<VipUserInfo> vipUserInfos) {
        this.vipUserInfos = vipUserInfos;
    }

    @Override
    public List<VipUserInfo> getCachedVipInfos() {
        return this.cachedVipInfos;
    }

    @Override
    public void init() {
        // Observers are attached before the first load, so a login that happens during that load
        // still triggers a refresh.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
        this.loadVipUserInfos();
    }

    @Override
    public void setCachedVipInfos(List<VipUserInfo> cachedVipInfos) {
        this.cachedVipInfos = cachedVipInfos;
    }

    @Override
    public List<VipUserInfo> getVipUserInfos() {
        return this.vipUserInfos;
    }

    @Override
    public void loadVipUserInfos() {
        KwLog.logInfo("IVipMgr", "loadVipUserInfos invoked");
        if (!NetworkStateUtil.isConnected()) {
            KwLog.logInfo("IVipMgr", "loadVipUserInfos net work error");
            // No task is started while offline; the failure is reported with code 2.
            this.notifyLoadFailed(2, "net work error");
            return;
        }
        String userUid = "";
        String userSid = "";
        String tempUid = "";
        String tempSid = "";
        if (UserInfoMgr.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            UserInfo userInfo = UserInfoMgr.getInstance().getUserInfo();
            if (userInfo != null) {
                userUid = String.valueOf(userInfo.getUid());
                userSid = userInfo.getSessionId();
            }
        } else {
            UserInfo userInfo = MusicChargeUtils.getTempUserInfo();
            if (userInfo != null) {
                tempUid = String.valueOf(userInfo.getUid());
                tempSid = userInfo.getSessionId();
            }
        }
        // Neither account is available, so the method returns without notifying observers.
        if (TextUtils.isEmpty(userUid) && TextUtils.isEmpty(tempUid)) {
            return;
        }
        // Recomputed here with UserInfoHelper and captured by the listener, which can set the
        // temporary VIP flag only when this is true.
        boolean isTempAccount = ((MusicChargeUtils.getTempUserInfo() != null) && !UserInfoHelper.isUserLogon());

        LogMgr.logInfo("VipMgrImpl", "IVipMgr:" + isTempAccount);
        final boolean tempAccountCopy = isTempAccount;
        VipInfoGetTask configTask = new VipInfoGetTask(userUid, userSid, tempUid, tempSid, new OnVipInfoGetTaskListener() {
            @Override
            public void onVipInfoCancel() {
            }

            @Override
            public void onVipInfoFailed() {
                VipMgrImpl.this.notifyLoadFailed(3, "vip info get faild");
                LogMgr.logDebug("VipMgrImpl", "vip info get faild");
            }

            @Override
            public void onVipInfoLoaded(List<VipUserInfo> unlist) {
                // A null list is ignored: no flags are written and no observer is notified.
                if (unlist != null) {
                    VipUserInfoMgr.getInstance().setVipUserInfos(unlist);
                    boolean hasCarPlayVip = VipMgrImpl.this.hasCarPlayVip(unlist);
                    boolean hasSuperVip = VipMgrImpl.this.hasSuperVip(unlist);
                    // Only sets the flag. A later load without car play VIP leaves it true until
                    // bindTempAccount succeeds.
                    if (tempAccountCopy && hasCarPlayVip) {
                        MusicChargeUtils.setTempVip(true);
                    }
                    // The flags go to the shared preference file vip so other processes can read
                    // them. For example, a single valid vip entry whose category matches neither
                    // check sets key_is_vip true and the other two false.
                    MultiProcessSp.setBooleanValue("vip", "key_is_vip", VipMgrImpl.this.hasVip(unlist), false);
                    MultiProcessSp.setBooleanValue("vip", "key_is_car_vip", hasCarPlayVip, false);
                    MultiProcessSp.setBooleanValue("vip", "key_is_super_vip", hasSuperVip, false);
                    VipMgrImpl.this.notifyLoaded(unlist);
                }
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, configTask);
    }


    @Override
    public void onTimer(KwTimer kwTimer) {
        LogMgr.logError("VipMgrImpl", "onTimer: " + NetworkStateUtil.isConnected());
        if (this.timerTicks++ >= 1) {
            this.timerTicks = 0;
            LogMgr.logError("VipMgrImpl", "刷新vip信息");
            this.loadVipUserInfos();
        }
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        if (this.timer != null) {
            this.timer.stop();
        }

    }
}
