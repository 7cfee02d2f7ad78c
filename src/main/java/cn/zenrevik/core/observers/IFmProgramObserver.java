/*
 * One callback that passes an FM program as a String.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IFmProgramObserver extends IObserverBase {
    void IFmProgramObserver_update(String program);
}
