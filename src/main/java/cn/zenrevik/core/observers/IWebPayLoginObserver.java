/*
 * A single callback without arguments; implementers get no detail beyond the call itself.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebPayLoginObserver extends IObserverBase {
    void onPayLogin();
}
