package cn.zenrevik.autosdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service other apps bind to read and drive the player through IAutoSdkAidlInterface.
 */
public class AutoSdkService extends Service {
    private final AutoSdkAidlImpl binder = new AutoSdkAidlImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
