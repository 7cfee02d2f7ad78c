/*
 * Bridge object exposed to a WebView's JavaScript. Methods marked @JavascriptInterface can be
 * called from the page: forwarding commands and reload requests to a KwWebWindowInterface,
 * spotting server error pages and returning device and user details as JSON. nativeCallJavascript
 * works the other way, loading a "javascript:" URL into the window's WebView. The window can be
 * supplied through the constructor or setWebWindow. Until it is set, every forwarding call is
 * silently dropped.
 */
package cn.zenrevik.unkeep.vip.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.MusicChargeUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {

    private static final String TAG = "KwJavaScriptInterface";

    /**
     * Meant to be loaded into the page. It passes the first h1 element's inner HTML to webSource
     * through the bridge object on window. The try/catch swallows the error when the page has no
     * h1 or the bridge is absent.
     */
    public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource" +
            "(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";

    private KwWebWindowInterface webWindow = null;
    /**
     * Plain public state fields read and written by callers; this class itself only touches mIsNew
     * and repase.
     */
    public String key = "";
    public boolean mIsNew = true;
    public int state = 0;
    public boolean replay = false;
    public boolean repase = true;
    public String ringplaystate = "";
    public String ringwebplayerid = "";
    public static boolean dralogishow = true;
    static String provider = "";
    private boolean isVipPayFinished = false;

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(KwWebWindowInterface iWebWindow) {
        webWindow = iWebWindow;
    }

    /**
     * Restores mIsNew and repase to their initial true and leaves every other field unchanged.
     */
    public void Releace() {
        mIsNew = true;
        repase = true;
    }

    public void setWebWindow(KwWebWindowInterface iWebWindow) {
        webWindow = iWebWindow;
    }

    public KwWebWindowInterface getWebWindow() {
        return webWindow;
    }

    /**
     * Android calls bridge methods on a WebView background thread, not the UI thread, so the
     * window implementation receives the command on that thread.
     */
    @JavascriptInterface
    public void web_command(String command) {
        LogMgr.logInfo(TAG, "web_command:" + command);
        if (webWindow != null) {
            webWindow.webCommand_WebWindow(command);
        }
    }

    @JavascriptInterface
    public void jsCallNative(String param) {
        LogMgr.logInfo(TAG, "jsCallNative: " + param);
    }

    /**
     * Builds a call string from the function name and param. For example, f with "it's" becomes
     * javascript:f('it&#39;s'). A null param becomes f() and an empty one f(''). An empty function
     * name does nothing.
     */
    public void nativeCallJavascript(String function, String param) {

        if (TextUtils.isEmpty(function)) {
            return;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("javascript:");

            stringBuilder.append(function);

            if (param == null) {
                stringBuilder.append("()");
            } else if ("".equals(param)) {
                stringBuilder.append("('')");
            } else {
                // replaceAll takes a regex, but a single quote has no special meaning there, so
                // every quote is replaced literally.
                param = param.replaceAll("'", "&#39;");
                stringBuilder.append("('");
                stringBuilder.append(param);
                stringBuilder.append("')");
            }

            // Loading a javascript: URL runs the script in the currently loaded page.
            if (webWindow != null && webWindow.getWebView_WebWindow() != null) {
                webWindow.getWebView_WebWindow().loadUrl(stringBuilder.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void set_title(String title) {
        LogMgr.logInfo(TAG, "set_title: " + title);
    }

    @JavascriptInterface
    public void webSource(String source) {

        LogMgr.logInfo(TAG, "webSource: " + source);

        if (TextUtils.isEmpty(source)) {
            return;
        }

        try {
            // [\s\S]* is used instead of .* so the pattern also matches text that runs across
            // newlines.
            if (source.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                if (webWindow != null) {
                    webWindow.onWebError_WebWindow();
                }
            } else if (source.matches("Service Temporarily Unavailable")) {
                if (webWindow != null) {
                    webWindow.onWebError_WebWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void set_resume_reload() {
        LogMgr.logInfo(TAG, "set_resume_reload: ");
        if (webWindow != null) {
            webWindow.setResume_Reload(true);
        }

    }

    @JavascriptInterface
    public String get_dev_info() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dev_id", DeviceUtils.getDeviceId());
        map.put("version", DeviceUtils.version);
        map.put("version_name", DeviceUtils.versionName);
        map.put("source", DeviceUtils.installSource);
        map.put("packageName", DeviceUtils.getPackageName());
        map.put("packageSign", DeviceUtils.getPackageSign());
        map.put("dev_name", android.os.Build.MODEL);
        map.put("batch_pay", "1");
        map.put("isarearadio", "1");
        map.put("supportConfmgr", "1");
        map.put("sys_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("total_mem", DeviceUtils.totalMemory + "");
        map.put("cache_enabled", "false");
        UserInfo info = UserInfoMgr.getInstance().getUserInfo();
        String nickName = info.getNickName();
        // The nickname is sent as empty when it is unset or the user is not logged in. Double
        // quotes are then backslash-escaped before JSONObject serialises the map.
        if (TextUtils.isEmpty(nickName)
                || UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN)
            nickName = "";
        nickName = nickName.replace("\"", "\\\"");
        map.put("uname", nickName);
        map.put("uid", info.getUid() + "");
        map.put("isAllowContacts", "0");

        // 获取临时游客的info
        UserInfo tempInfo = MusicChargeUtils.getTempUserInfo();
        // Without a temporary user, temporary_uid is "-1" and temporary_sid is empty.
        int uid = -1;
        String sid = "";
        if (tempInfo != null) {
            uid = tempInfo.getUid();
            sid = tempInfo.getSessionId();
        }
        map.put("temporary_uid", uid + "");
        map.put("temporary_sid", sid);

        map.put("sid", info.getSessionId());

        String type = "", text = "";
        // A null login type gives type "0" with empty text. LOGIN_NP gives "1"/"kw". QQ, Sina and
        // any other type all give "3", differing only in text.
        if (info.getLoginType() != null) {
            if (info.getLoginType().equals(UserInfo.LOGIN_NP)) {
                text = "kw";
                type = "1";
            } else if (info.getLoginType().equals(UserInfo.LOGIN_QQ)) {
                text = "qq";
                type = "3";
            } else if (info.getLoginType().equals(UserInfo.LOGIN_SINA)) {
                text = "sina";
                type = "3";
            } else {
                text = "unknown";
                type = "3";
            }
        } else {
            type = "0";
        }

        map.put("logintype", type);
        map.put("logintype_show", text);
        // Connected over Wi-Fi gives "2", connected otherwise gives "1", and disconnected gives
        // "0".
        map.put("netstatus", NetworkStateUtil.isConnected() ? (NetworkStateUtil.isWifi() ? "2" : "1") : "0");
        map.put("isnewuser", "1");
        map.put("hasclosebutton", "1");
        map.put("jumpSetAualityView", "1");

        // If JSON conversion throws, the page receives "{}" instead of an exception.
        try {
            JSONObject jsonObject = new JSONObject(map);

            return jsonObject.toString();
        } catch (Exception e) {

        }
        return "{}";
    }

    /**
     * This flag is read and written only through these two accessors and is false until set.
     */
    public void setVipPayFinished(boolean vipPayFinished) {
        isVipPayFinished = vipPayFinished;
    }

    public boolean isVipPayFinished() {
        return isVipPayFinished;
    }
}
