/*
 * Reports an account bind's success or failure, with no further detail.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IBindAccountObserver extends IObserverBase {
    void onBindSucc();

    void onBindFail();
}
