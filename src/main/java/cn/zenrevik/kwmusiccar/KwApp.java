package cn.zenrevik.kwmusiccar;

import android.app.Notification;

import com.squareup.leakcanary.RefWatcher;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.notification.PlayNotification;
import cn.zenrevik.unkeep.application.AppDelegate;

/**
 * The Application of the car player. The online part of the start waits for the user's consent
 * to the privacy policy (initAppSdk).
 */
public class KwApp extends App {
    private static KwApp app;
    private static volatile boolean bootFlag = false;

    public KwApp() {
        app = this;
    }

    public static KwApp getApp() {
        return app;
    }

    /**
     * Only the app itself may drive it from outside (intent kuwo_key, AutoSdk caller package):
     * no other key or package is on the list.
     */
    public static boolean isEnabled(String key) {
        return key != null && app != null && key.equals(app.getPackageName());
    }

    /**
     * False until the user has entered the main screen (KwCarPlay.onEnterMain); media keys and
     * video wait for it.
     */
    public static boolean getBootFlag() {
        return bootFlag;
    }

    public static void setBootFlag(boolean flag) {
        bootFlag = flag;
    }

    public static RefWatcher getRefWatcher() {
        return null;
    }

    @Override
    public Notification getNotification() {
        return PlayNotification.build(this);
    }

    @Override
    public boolean isAppPrivacyAgreed() {
        return ConfMgr.getBooleanValue("appconfig", "key_privacy_agreed", false);
    }

    /**
     * Called when the user agrees to the privacy policy: records the consent and runs the part of
     * the start that waited for it.
     */
    public void initAppSdk(boolean agreed) {
        if (!agreed) {
            return;
        }
        ConfMgr.setBooleanValue("appconfig", "key_privacy_agreed", true, false);
        AppDelegate.initSdk(this);
    }
}
