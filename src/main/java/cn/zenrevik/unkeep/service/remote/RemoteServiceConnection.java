/*
 * Binds the main process to RemoteService through BaseServiceConnection, as one shared instance.
 * The binder and its AIDL proxy are stored when the service connects and cleared on disconnect or
 * unbindAndStop, so null means not connected. On connect, the service hears onConnect and then
 * receives the shared delegate; after that the base class runs and player observers are told
 * asynchronously.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayerObserver;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.local.AIDLContentPlayDelegateImp;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.RemoteService;

/**
 * The main process's connection to the player service (RemoteService). On connect it registers
 * the shared callback delegate and tells OBSERVER_PLAYER observers that the player is ready.
 */
public class RemoteServiceConnection extends BaseServiceConnection {
    private static final String TAG = "RemoteServiceConnection";
    private static final RemoteServiceConnection INSTANCE = new RemoteServiceConnection();

    /**
     * Volatile so that threads other than the one running the binding callbacks see the latest
     * value; the field below is handled the same way.
     */
    private volatile IBinder service;
    private volatile AIDLPlayContentInterface remoteInterface;

    public static RemoteServiceConnection getInstance() {
        return INSTANCE;
    }

    private RemoteServiceConnection() {
    }

    @Override
    protected Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    /** The service's binder, or null while not connected. */
    public IBinder getService() {
        return service;
    }

    public AIDLPlayContentInterface getRemoteInterface() {
        return remoteInterface;
    }

    /** Starts and binds the service unless it is connected already. */
    public void connect(Context context) {
        // The binder is still null while a bind is pending, so a second call in that window calls
        // startAndBind again.
        if (service == null) {
            startAndBind(context);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        KwLog.logInfo(TAG, "onServiceConnected " + className);
        service = binder;
        remoteInterface = AIDLPlayContentInterface.Stub.asInterface(binder);
        // onConnect comes before setDelegate. A RemoteException in either is only logged; the base
        // class and the observers are still told.
        try {
            remoteInterface.onConnect();
            remoteInterface.setDelegate(AIDLContentPlayDelegateImp.getInstance());
        } catch (RemoteException e) {
            KwLog.logError(TAG, "onServiceConnected " + e);
        }
        super.onServiceConnected(className, binder);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYER, new MessageManager.Caller<IPlayerObserver>() {
            @Override
            public void call() {
                ob.IPlayerObserver_ready();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        KwLog.logInfo(TAG, "onServiceDisconnected " + componentName);
        // Cleared before the base class runs, so code it triggers already sees no connection.
        service = null;
        remoteInterface = null;
        super.onServiceDisconnected(componentName);
    }

    @Override
    public void unbindAndStop(Context context) {
        // Cleared here because unbinding by itself does not trigger onServiceDisconnected.
        service = null;
        remoteInterface = null;
        super.unbindAndStop(context);
    }
}
