/*
 * Exposes jsCallNative to page JavaScript; each call hands the JSON string to a new
 * LoginResultHandler built with a fresh UserInfo and the mobile login type.
 */
package cn.zenrevik.mod.scanlogin;

import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler;

public class JsInterface {

    @JavascriptInterface
    public void jsCallNative(String jsonString) {


        UserInfo userInfo = new UserInfo();
        LoginResultHandler loginResultHandler = new LoginResultHandler(userInfo, UserInfo.LOGIN_TYPE_LOGIN_MOBILE);
        loginResultHandler.handleResult(jsonString);
    }


}
