/*
 * Runs mobile sign-in in a fixed-size dialog that holds a web page. onCreate builds the WebView,
 * exposes the script bridge and loads the login page. Between onStart and onStop the dialog
 * listens for user-info login events. A successful login closes the dialog, and a failed one shows
 * a toast. onStop detaches the listener and destroys the WebView.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.scanlogin.JsInterface;

/**
 * Sign-in with a mobile number and SMS code. The form is the server's login page
 * (base URL + "/login/mobile"); the page reports the result through the "KuwoInterface" bridge,
 * which signs the user in. The dialog closes on success and shows the reason of a failure.
 */
public class MobieLoginDialog extends Dialog {
    private KwWebView webView;

    /**
     * Receives login results through the message manager while attached. It does not act on the
     * page itself.
     */
    private final UserInfoMgrObserver loginObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String errorCode) {
            if (success) {
                dismiss();
            } else {
                // A failure with an empty message falls back to a generic "login failed" text.
                KwToastUtil.show(TextUtils.isEmpty(message) ? "登录失败" : message);
            }
        }
    };

    public MobieLoginDialog(Context context) {
        super(context, R.style.KwDialog);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new KwWebView(getContext());
        // The page's script needs JavaScript enabled to reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls the bridge by this name, so both sides must use the same string.
        webView.addJavascriptInterface(new JsInterface(), "KuwoInterface");
        // A plain WebViewClient keeps the page's own links inside this WebView instead of opening
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.y940);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.y600);
        setContentView(webView, new ViewGroup.LayoutParams(width, height));
        webView.loadUrl(HttpModule.getBaseUrl() + "/login/mobile");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer is attached in onStart and detached in onStop, so only a visible dialog
        // reacts to login events.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, loginObserver);
        // The null check and the reset to null keep a second onStop from destroying the view
        // twice.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
