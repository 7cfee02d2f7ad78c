/*
 * One callback, without arguments, signalling that the player is ready.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IPlayerObserver extends IObserverBase {
    void IPlayerObserver_ready();
}
