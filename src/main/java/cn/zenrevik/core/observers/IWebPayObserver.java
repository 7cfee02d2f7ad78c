/*
 * A single callback without arguments, onPayFinished, carrying no payment result.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebPayObserver extends IObserverBase {
    void onPayFinished();
}
