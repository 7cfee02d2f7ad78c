/*
 * Application class that keeps a static handle to itself, runs startup through an AppDelegate in
 * onCreate, and offers process, car VIN and exit helpers. Either constructor stores itself in the
 * static app field. When built around a host Application, getApplication returns that host instead
 * of this. onCreate records startTime and passes isMainProcess() to the delegate, so setup can
 * differ per process. updateCarVinCode checks for the main process before it sends log events or
 * saves a VIN.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.mod.userinfo.PartnerUtils;
import cn.zenrevik.open.KwLogMgr;
import cn.zenrevik.open.log.LogHelper;
import cn.zenrevik.unkeep.application.AppDelegate;

public class App extends BaseKuwoApp {
    public static final boolean IS_DEBUG = false;
    /**
     * Holds the last constructed instance; each constructor overwrites it, so a second
     * construction replaces the first.
     */
    private static App app;
    /**
     * Created during class initialization, so it is bound to the looper of the thread that first
     * loads App; mainThreadID below is captured on that same thread.
     */
    private static Handler mainThreadHandler = new Handler();
    private static long mainThreadID = Thread.currentThread().getId();
    private static volatile boolean isExiting = false;
    private static long startTime = 0;
    private Application application;

    public App() {
        app = this;
    }

    /**
     * Wraps a host Application. If an instance already exists, an error is logged and this one
     * still replaces it.
     */
    public App(Application application) {
        super(application);
        if (app != null) {
            Log.e("App", "示例app已经初始化过了!!!");
        }
        this.application = application;
        app = this;
    }

    /**
     * Returns the wrapped host when one was given; otherwise the App itself serves as the
     * Application.
     */
    public static Application getApplication() {
        App app = App.app;
        Application application = app.application;
        if (application == null) {
            return app;
        }
        return application;
    }

    public static App getInstance() {
        return app;
    }

    public static Handler getAppMainThreadHandler() {
        return mainThreadHandler;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isExiting() {
        return isExiting;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void check(String apk) {
        PartnerUtils.getInstance().check(apk);
    }

    public String getChannel() {
        return null;
    }

    public String getDefaultCarVinCode() {
        return null;
    }

    @Override
    public String getMainProcessName() {
        return null;
    }

    @Override
    public Notification getNotification() {
        return null;
    }

    @Override
    public boolean isDebugServer() {
        return false;
    }

    public boolean isAppPrivacyAgreed() {
        return true;
    }

    public boolean isCatchException() {
        return true;
    }

    public boolean isStartServiceInForeground() {
        return true;
    }

    @Override
    public void exitApp() {
        // Observers are told asynchronously, while the network-state release below runs at once on
        // the calling thread.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_PrepareExitApp();
            }
        });
        NetworkStateUtil.release();
    }

    @Override
    public String getCarVinCode() {
        return null;
    }

    /**
     * getMainProcessName returns null here, so this falls back to ProcessUtils.isMainProcess; a
     * subclass that returns a name switches to a check by that name.
     */
    public boolean isMainProcess() {
        String processName = getMainProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return ProcessUtils.isInProcess(getApplication(), processName);
        }
        return ProcessUtils.isMainProcess(getApplication());
    }

    public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
    }

    public boolean isSetCarVinCode() {
        return !TextUtils.isEmpty(DeviceUtils.getCarVinCode());
    }

    @Override
    public void onCreate() {
        // The log tag is set before super.onCreate(), so logging during base setup already carries
        // it.
        KwLog.setTag(KwBuildConfig.getLogTag());
        super.onCreate();
        // Timing starts after the base onCreate, so the logged duration covers only
        // LogHelper.update and the delegate's onCreate.
        startTime = System.currentTimeMillis();
        LogHelper.update();
        (this.application == null ? new AppDelegate(this) : new AppDelegate(this.application)).onCreate(isMainProcess());
        KwLog.logInfo("App", "onCreate spend time :" + (System.currentTimeMillis() - startTime) + "ms");
    }

    public void updateCarVinCode() {
        // The cached VIN is refreshed first so the check below sees the current value; app-start
        // and new-install events go out only when a VIN exists and only from the main process.
        DeviceUtils.refreshCarVinCode();
        if (!TextUtils.isEmpty(DeviceUtils.getCarVinCode()) && isMainProcess()) {
            KwLogMgr.sendAppStart();
            if (DeviceUtils.isNewInstall()) {
                KwLogMgr.sendNewInstall();
            }
        }
        String vinCode = DeviceUtils.getLocalVinCode();
        // A non-empty local VIN is persisted, again only in the main process.
        if (!TextUtils.isEmpty(vinCode) && isMainProcess()) {
            DeviceUtils.saveVinCode(vinCode);
        }
    }
}
