package cn.zenrevik.unkeep.vip.web;

/**
 * Gets what the page passes to KuwoInterface.jsCallNative.
 */
public interface OnJsCallback {

    void onJsCallback(String param);
}
