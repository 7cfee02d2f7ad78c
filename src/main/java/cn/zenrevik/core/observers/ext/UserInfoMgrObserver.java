/*
 * Adapter with empty login, logout and status callbacks; a subclass overrides only the ones it
 * needs, keeping in mind that the code is a String on login but an int on logout.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * IUserInfoMgrObserver with empty bodies: subclasses override what they need.
 */
public class UserInfoMgrObserver implements IUserInfoMgrObserver {
    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String errorCode) {
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean isVip, String message) {
    }
}
