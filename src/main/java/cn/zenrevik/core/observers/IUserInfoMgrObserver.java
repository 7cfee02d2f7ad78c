/*
 * Login and logout results, each with a message and a code (a String for login, an int for
 * logout), plus VIP status changes.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IUserInfoMgrObserver extends IObserverBase {
    void IUserInfoMgrObserver_OnLogin(boolean success, String message, String errorCode);

    void IUserInfoMgrObserver_OnLogout(boolean success, String message, int code);

    void IUserInfoMgrObserver_OnUserStatusChange(boolean isVip, String message);
}
