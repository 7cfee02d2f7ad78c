package cn.zenrevik.base.log;

/**
 * An extra logger for exceptions that LogMgr.logException writes to while it is enabled.
 */
public interface DebugLogger {
    boolean isEnabled();

    void logException(String tag, Exception e);
}
