package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONObject;

/**
 * Turns the result a login page hands back into a login. The result is JSON:
 * {"uid":123,"sid":"...","nickname":"..."}; a positive uid with a session id logs the user on,
 * anything else is a failed login carrying the page's "msg" and "code".
 */
public class LoginResultHandler {
    private final UserInfo userInfo;
    private final String loginType;

    public LoginResultHandler(UserInfo userInfo, String loginType) {
        this.userInfo = userInfo;
        this.loginType = loginType;
    }

    public void handleResult(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int uid = json.optInt("uid");
            String sid = json.optString("sid");
            if (uid > 0 && !sid.isEmpty()) {
                userInfo.setUid(uid);
                userInfo.setSessionId(sid);
                userInfo.setNickName(json.optString("nickname"));
                userInfo.setLoginType(loginType);
                UserInfoMgr.getInstance().login(userInfo);
            } else {
                UserInfoMgr.getInstance().loginFailed(json.optString("msg"), json.optString("code"));
            }
        } catch (Exception e) {
            KwLog.logError("LoginResultHandler", "bad login result: " + e.getMessage());
            UserInfoMgr.getInstance().loginFailed("登录失败", "");
        }
    }
}
