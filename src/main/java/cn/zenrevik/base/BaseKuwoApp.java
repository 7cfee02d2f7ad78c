/*
 * Abstract Android Application base that, in either constructor, records the Application to
 * expose, the constructing thread's id and a Handler created on that thread. It publishes itself
 * through getInstance only once onCreate runs, and then hands the recorded Application to
 * ModuleConfig. Subclasses supply the debug-server flag, process name, VIN code and notification.
 */
package cn.zenrevik.base;

import android.app.Application;
import android.app.Notification;
import android.os.Handler;

public abstract class BaseKuwoApp extends Application {

    private static BaseKuwoApp instance;

    private static long mainThreadID;

    private static Handler mainHandler;

    private Application application;

    public BaseKuwoApp() {
        init(this);
    }

    public static boolean isExiting() {
        return false;
    }

    public static BaseKuwoApp getInstance() {
        return instance;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    private void init(Application application) {
        this.application = application;
        mainThreadID = Thread.currentThread().getId();
        mainHandler = new Handler();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
    public abstract boolean isDebugServer();
    public abstract String  getMainProcessName();
    public abstract String getCarVinCode();
    public abstract Notification  getNotification();

    public void exitApp() {

    }

    public Application getSysApp() {
        return this.application;
    }


    @Override
    public void onCreate() {
        // Set here rather than in the constructor, so getInstance returns null until onCreate has
        // run.
        instance = this;
        super.onCreate();
        ModuleConfig.setApplication(getSysApp());
    }

    public BaseKuwoApp(Application application) {
        init(application);
    }
}
