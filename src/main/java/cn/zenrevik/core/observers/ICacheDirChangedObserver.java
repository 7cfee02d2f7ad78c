/*
 * Passes both the old and the new cache root paths when the cache directory changes.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ICacheDirChangedObserver extends IObserverBase {
    void ICacheDirChangedObserver_changed(String oldRootPath, String newRootPath);
}
