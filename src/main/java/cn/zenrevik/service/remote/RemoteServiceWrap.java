package cn.zenrevik.service.remote;

import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.service.BaseService;

/**
 * The player service's frame: holds the running instance and the binder every client gets.
 */
public abstract class RemoteServiceWrap extends BaseService {
    private static RemoteServiceWrap instance;

    private final AIDLPlayContentInterfaceImp binder = new AIDLPlayContentInterfaceImp();

    /** The running service, or null while none runs. */
    public static RemoteServiceWrap getInstance() {
        return instance;
    }

    public IBinder getIBinder() {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
