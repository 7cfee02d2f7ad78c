/*
 * Keeps one lazily created account object for the process. The first getInstance loads uid,
 * session id, login type and nick name from ConfMgr, and login and logout write all four back
 * through save. Login status is never stored: it is worked out from the uid and session id on each
 * call. The new account is assigned and saved before observers are notified, so a listener that
 * reads getUserInfo sees it.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * The logged-in account. It is kept in ConfMgr section "userinfo", so a login survives restarts,
 * and every change is announced on OBSERVER_USERINFO.
 */
public class UserInfoMgr {
    /**
     * The logged-on value is 1; the not-logged-on value comes from UserInfo.
     */
    public static final int LOGIN_STATUS_LOGIN = 1;
    private static final String SECTION = "userinfo";
    private static UserInfoMgr instance;

    private UserInfo userInfo;

    private UserInfoMgr() {
        userInfo = new UserInfo();
        // The defaults of 0 and "" mean a fresh install loads as not logged on in getLoginStatus.
        userInfo.setUid(ConfMgr.getIntValue(SECTION, "uid", 0));
        userInfo.setSessionId(ConfMgr.getStringValue(SECTION, "sid", ""));
        userInfo.setLoginType(ConfMgr.getStringValue(SECTION, "login_type", ""));
        userInfo.setNickName(ConfMgr.getStringValue(SECTION, "nick_name", ""));
    }

    public static synchronized UserInfoMgr getInstance() {
        if (instance == null) {
            instance = new UserInfoMgr();
        }
        return instance;
    }

    /**
     * Logged on while a positive uid with a session id is kept.
     */
    public int getLoginStatus() {
        // Both parts are needed: uid 5 with session id "" gives not logged on, and so does uid 0
        // with any session id.
        return userInfo.getUid() > 0 && !TextUtils.isEmpty(userInfo.getSessionId())
                ? LOGIN_STATUS_LOGIN : UserInfo.LOGIN_STATUS_NOT_LOGIN;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getCurrentUserId() {
        // A stored uid without a session id is reported as 0, not as that uid.
        return getLoginStatus() == LOGIN_STATUS_LOGIN ? userInfo.getUid() : 0;
    }

    /**
     * Keeps the account and tells observers of the login.
     */
    public void login(UserInfo info) {
        // The passed object is kept itself, so the caller's later changes to it show here but
        // reach ConfMgr only at the next save.
        userInfo = info;
        save();
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                // Each observer hears OnLogin and then OnUserStatusChange within one call.
                ob.IUserInfoMgrObserver_OnLogin(true, "", "");
                ob.IUserInfoMgrObserver_OnUserStatusChange(true, "");
            }
        });
    }

    /**
     * Tells observers of a login that failed; the kept account does not change.
     */
    public void loginFailed(final String message, final String errorCode) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(false, message, errorCode);
            }
        });
    }

    /**
     * Drops the account and its VIP flags, then tells observers.
     */
    public void logout() {
        // save then writes this empty account's fields, with null strings stored as "".
        userInfo = new UserInfo();
        save();
        // The three VIP flags in the "vip" store are all reset to false.
        MultiProcessSp.setBooleanValue("vip", "key_is_vip", false, false);
        MultiProcessSp.setBooleanValue("vip", "key_is_car_vip", false, false);
        MultiProcessSp.setBooleanValue("vip", "key_is_super_vip", false, false);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogout(true, "", 0);
                ob.IUserInfoMgrObserver_OnUserStatusChange(false, "");
            }
        });
    }

    private void save() {
        ConfMgr.setIntValue(SECTION, "uid", userInfo.getUid(), false);
        // A null string is stored as "" to match the default the constructor reads back.
        ConfMgr.setStringValue(SECTION, "sid", userInfo.getSessionId() == null ? "" : userInfo.getSessionId(), false);
        ConfMgr.setStringValue(SECTION, "login_type", userInfo.getLoginType() == null ? "" : userInfo.getLoginType(), false);
        ConfMgr.setStringValue(SECTION, "nick_name", userInfo.getNickName() == null ? "" : userInfo.getNickName(), false);
    }
}
