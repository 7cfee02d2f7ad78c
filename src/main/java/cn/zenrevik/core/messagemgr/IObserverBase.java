package cn.zenrevik.core.messagemgr;

/**
 * Marker of every observer that attaches to MessageManager.
 */
public interface IObserverBase {
}
