/*
 * Logging sink behind KwLog. Each level method takes a method name and a message, and
 * errorWithThrowable also takes a Throwable.
 */
package cn.zenrevik.base.log;

/**
 * Where KwLog writes. KwLog.getDefaultLogger() writes to android.util.Log.
 */
public interface ILogger {
    void setTag(String tag);

    void debug(String method, String message);

    void info(String method, String message);

    void warn(String method, String message);

    void error(String method, String message);

    void errorWithThrowable(String method, String message, Throwable throwable);

    void verbose(String method, String message);
}
