/*
 * Extends the web bridge with calls a pay page makes from script. A finished payment and a login
 * request are broadcast to app-wide observers through MessageManager.asyncNotify. Show and hide
 * requests for the loading view go to the single ShowLoadObserver that the window sets. Raw
 * jsCallNative strings go first to the base class and then to an optional OnJsCallback. The window
 * sets psrc, the observer and the callback, and bridge calls read them.
 */
package cn.zenrevik.unkeep.vip.web;

import android.webkit.JavascriptInterface;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IWebPayLoginObserver;
import cn.zenrevik.core.observers.IWebPayObserver;

/**
 * KuwoInterface of the VIP pay page. Besides the common bridge the page can report a finished
 * payment (pay_finish), ask for a login (pay_login) and show or hide the loading view; the app
 * tells the page of login changes through its refreshLoginMsg('1'|'0').
 */
public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    /**
     * Starts as an empty string, so get_psrc returns "" rather than null until setPsrc is called.
     */
    private String psrc = "";
    private ShowLoadObserver loadObserver;
    private OnJsCallback onJsCallback;

    public KwJavaScriptInterfaceEx(KwWebWindowInterface iWebWindow) {
        super(iWebWindow);
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public void setLoadObserver(ShowLoadObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    public void setOnJsCallback(OnJsCallback onJsCallback) {
        this.onJsCallback = onJsCallback;
    }

    /**
     * @param status "1" logged on, "0" logged off
     */
    public void refreshWebLoginMsg(String status) {
        // Calls the page's refreshLoginMsg function with the status string as its only argument.
        nativeCallJavascript("refreshLoginMsg", status);
    }

    @JavascriptInterface
    public String get_psrc() {
        return psrc;
    }

    @JavascriptInterface
    @Override
    public void jsCallNative(String param) {
        // The base handling runs first, so a registered callback sees each message only after the
        // common bridge has acted on it; with no callback set, only the base handling happens.
        super.jsCallNative(param);
        if (onJsCallback != null) {
            onJsCallback.onJsCallback(param);
        }
    }

    @JavascriptInterface
    public void pay_finish() {
        setVipPayFinished(true);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_WEB_PAY, new MessageManager.Caller<IWebPayObserver>() {
            @Override
            public void call() {
                ob.onPayFinished();
            }
        });
    }

    @JavascriptInterface
    public void pay_login() {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_WEB_LOGIN, new MessageManager.Caller<IWebPayLoginObserver>() {
            @Override
            public void call() {
                ob.onPayLogin();
            }
        });
    }

    @JavascriptInterface
    public void show_loading() {
        // The field is read once into a local, so the null check and the posted Runner use the
        // same observer even if setLoadObserver changes it meanwhile. Script calls arrive on a
        // WebView thread, and the showing itself is handed to MessageManager.asyncRun.
        final ShowLoadObserver observer = loadObserver;
        if (observer != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    observer.showLoad();
                }
            });
        }
    }

    @JavascriptInterface
    public void hide_loading() {
        // The field is read once, as in show_loading, and the request ends in cancelLoad.
        final ShowLoadObserver observer = loadObserver;
        if (observer != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    observer.cancelLoad();
                }
            });
        }
    }
}
