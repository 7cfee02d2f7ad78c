package cn.zenrevik.autosdk;

/**
 * Told when the connection to the music service comes up (true) or goes down (false).
 */
public interface OnConnectedListener {

    void onConnected(boolean connected);
}
