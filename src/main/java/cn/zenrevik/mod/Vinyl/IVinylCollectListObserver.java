package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Told on VinylCollectImpl.OBSERVER_VINYL_COLLECT whenever the collected vinyl list changes.
 */
public interface IVinylCollectListObserver extends IObserverBase {

    void IListObserver_Change();
}
