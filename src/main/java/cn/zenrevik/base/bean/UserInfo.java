package cn.zenrevik.base.bean;

/**
 * The signed-in (or temporary pay) account: uid, session id, login type and nickname.
 */
public class UserInfo {
    public static final int LOGIN_STATUS_NOT_LOGIN = 0;

    public static final String LOGIN_NP = "np";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_SINA = "sina";
    public static final String LOGIN_WX = "wx";
    public static final String LOGIN_PHONE = "phone";
    /** Login type given to LoginResultHandler for a mobile (phone code or scan) login. */
    public static final String LOGIN_TYPE_LOGIN_MOBILE = LOGIN_PHONE;

    private int uid;
    private String sessionId;
    private String loginType;
    private String nickName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
