package cn.zenrevik.unkeep.vip.charge;

/**
 * Result of binding the temporary pay account to the logged-in user, on the main thread.
 */
public interface OnVipBindTaskListener {

    void onBindFailed();

    void onBindSuccess();

    void onBindCancel();
}
