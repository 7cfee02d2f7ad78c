/*
 * Adds four app-wide notices to the base callbacks: init finished, low memory, exit preparation
 * and SD card mount state.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.messagemgr.observers.IBaseAppObserver;

public interface IAppObserver extends IBaseAppObserver {
    void IAppObserver_InitFinished();

    void IAppObserver_OnLowMemory();

    void IAppObserver_PrepareExitApp();

    void IAppObserver_SDCardStateChanged(boolean mounted);
}
