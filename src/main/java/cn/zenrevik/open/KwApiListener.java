package cn.zenrevik.open;

/**
 * Common type of the KwApi listeners, so ListenerWrap and KwApiImp can hold any of them.
 */
public interface KwApiListener {
}
