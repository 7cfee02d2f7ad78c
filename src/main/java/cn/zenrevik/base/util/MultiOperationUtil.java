package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps repeated taps from running an operation twice: per key, an operation is allowed again
 * only 500 ms after the last allowed one.
 */
public class MultiOperationUtil {
    private static final long INTERVAL_MS = 500;
    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized boolean isOperationAllowed(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }
}
