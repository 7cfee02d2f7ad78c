package cn.zenrevik.service;

/**
 * Events of a KwIjkPlayer, delivered on the thread that created the player.
 */
public interface IjkPlayerCallback {
    /** what and errorCode are the player's error pair, errMsg a readable form of them. */
    void onPlayerError(int what, int errorCode, String errMsg);

    void onStartPlaying();

    void onCachePercent(float percent);

    /** The track played to its end. */
    void onPlayerStopped();

    /** A seek has finished. */
    void onPositionUpdate();

    void onStartBuffering();

    void onEndBuffering();
}
