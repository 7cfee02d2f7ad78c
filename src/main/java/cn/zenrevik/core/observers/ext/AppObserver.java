/*
 * Adapter whose five callbacks do nothing, so an observer attached to MessageManager can override
 * just the events it handles.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IAppObserver;

/**
 * IAppObserver with empty bodies: subclasses override what they need.
 */
public class AppObserver implements IAppObserver {
    /**
     * Comes from IBaseAppObserver rather than IAppObserver, yet a subclass overrides it the same
     * way.
     */
    @Override
    public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
    }

    @Override
    public void IAppObserver_InitFinished() {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean mounted) {
    }
}
