/*
 * Hosts the web payment page in an activity that goes fullscreen on some devices and reacts to
 * payment and login events from the message manager. onCreate registers two observers and
 * onDestroy removes them. A static reference exposes the live instance between those two calls. A
 * finished payment refreshes VIP info and shows a completion dialog, and a login request from the
 * page opens the mobile login dialog.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IWebPayLoginObserver;
import cn.zenrevik.core.observers.IWebPayObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

public class WebPayActivity extends cn.zenrevik.unkeep.vip.web.WebPayActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static WebPayActivity instance;

    IWebPayObserver payObserver = new IWebPayObserver() {
        @Override
        public void onPayFinished() {
            UserInfoHelper.fetchVipInfo();
            DialogUtils.showVipPayFinishedDialog(WebPayActivity.this);
        }
    };
    IWebPayLoginObserver loginObserver = new IWebPayLoginObserver() {
        @Override
        public void onPayLogin() {
            DialogUtils.showMobileLoginDialog(WebPayActivity.this);
        }
    };

    public static WebPayActivity getInstance() {
        return instance;
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags untouched.
     */
    private void setFullscreen(boolean isKwCar) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (isKwCar) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setFullscreen(ExDeviceUtils.isFullScreenDevice());

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_PAY, payObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_LOGIN, loginObserver);
        // VIP info is also fetched when the page opens, not only after a payment.
        UserInfoHelper.fetchVipInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // Mirrors the attach pair in onCreate, so the observers, which hold this activity, are
        // dropped when it is destroyed.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEB_PAY, payObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEB_LOGIN, loginObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutContentId() {
        return R.layout.activity_web_pay;
    }

}
