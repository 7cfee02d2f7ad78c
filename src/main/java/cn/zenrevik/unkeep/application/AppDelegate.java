package cn.zenrevik.unkeep.application;

import android.app.Application;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.setting.SettingMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;

/**
 * The start of the app, run from App.onCreate. The local part runs at once; the part that goes
 * online with the user's data (device and VIN, start log, VIP info) waits for the privacy
 * consent and then runs through initSdk.
 */
public class AppDelegate {
    private static final String TAG = "AppDelegate";
    private static boolean sdkInited = false;
    private final Application app;

    public AppDelegate(Application app) {
        this.app = app;
    }

    public void onCreate(boolean isMainProcess) {
        KwLog.logInfo(TAG, "onCreate isMainProcess: " + isMainProcess);
        if (!isMainProcess) {
            return;
        }
        LogMgr.init();
        KwLog.registerShowTypeObserver();
        NetworkStateUtil.init(true);
        if (App.getInstance().isCatchException()) {
            catchException();
        }
        SettingMgr.init(app);
        SkinMgr.getInstance().init(app);
        CarModMgr.getShieldMgr().asyncRequestShieldData(false);
        PlayerStateManager.getInstance().init();
        if (App.getInstance().isAppPrivacyAgreed()) {
            initSdk(app);
        }
        MainService.connect();
    }

    /**
     * Runs once, when the privacy policy has been agreed to.
     */
    public static synchronized void initSdk(Application app) {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        App.getInstance().updateCarVinCode();
        VipUserInfoMgr.getInstance();
    }

    /**
     * An uncaught exception is stored as a crash log, then handed to the handler that was there
     * before.
     */
    private void catchException() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    ServiceLogUtils.logCrash(Log.getStackTraceString(e));
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
