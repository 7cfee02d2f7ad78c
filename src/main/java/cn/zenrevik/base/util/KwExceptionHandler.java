package cn.zenrevik.base.util;

/**
 * State the app's crash handling reads: set once the system has warned of low memory.
 */
public class KwExceptionHandler {
    public static volatile boolean isLowMemory = false;
}
