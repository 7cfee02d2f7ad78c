/*
 * Observer callback told of network changes, with a connected flag and a Wi-Fi flag.
 */
package cn.zenrevik.base.messagemgr.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IBaseAppObserver extends IObserverBase {
    void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi);
}
