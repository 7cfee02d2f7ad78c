package cn.zenrevik.open.base;

/**
 * A request that can be stopped; a cancelled request reports nothing more.
 */
public interface Cancellable {

    void cancel();

    boolean isCancelled();
}
