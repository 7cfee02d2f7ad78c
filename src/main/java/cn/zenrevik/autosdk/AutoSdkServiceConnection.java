/*
 * Client-side connection callback. On connect it turns the binder into an interface with
 * Stub.asInterface, stores it, and reports true to the listener if one is set. On disconnect it
 * logs and reports false, leaving the stored interface in place.
 */
package cn.zenrevik.autosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class AutoSdkServiceConnection implements ServiceConnection {
    private IAutoSdkAidlInterface aidlInterface;
    private OnConnectedListener listener;

    private AutoSdkServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.aidlInterface = IAutoSdkAidlInterface.Stub.asInterface(service);
        Log.e("AutoSdkService", "音乐盒后台服务连接成功");
        if (this.listener != null) {
            this.listener.onConnected(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("AutoSdkService", "音乐盒后台服务断开");
        if (this.listener != null) {
            this.listener.onConnected(false);
        }
    }
}
