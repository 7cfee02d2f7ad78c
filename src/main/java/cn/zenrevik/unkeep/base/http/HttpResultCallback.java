package cn.zenrevik.unkeep.base.http;

/**
 * Result of a BaseHttpRunnable: code 0 is success; message and extra describe the outcome.
 */
public interface HttpResultCallback<T> {

    void onResult(int code, String message, String extra, T data);
}
