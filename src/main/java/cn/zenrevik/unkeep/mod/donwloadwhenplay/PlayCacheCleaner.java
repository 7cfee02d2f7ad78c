/*
 * Keeps play-cache paths in a list from oldest to newest, with the newest last. A clean deletes
 * from the oldest end until at most MAX_FILES remain, skipping the kept path and the in-use path.
 * One shared instance guards the list with its lock.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import cn.zenrevik.base.util.KwFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last MAX_FILES songs cached by playing, deleting older ones first.
 */
public enum PlayCacheCleaner implements IPlayCacheCleaner {
    INSTANCE;

    private static final int MAX_FILES = 20;

    /**
     * Paths are unique here, ordered from oldest to newest.
     */
    private final List<String> files = new ArrayList<>();
    private String inUse;

    @Override
    public synchronized void markInUse(String path) {
        inUse = path;
    }

    @Override
    public synchronized void addCacheFile(String path) {
        if (path != null) {
            // Removing before adding moves a path that is already known to the newest end, so with
            // [a, b, c], adding a gives [b, c, a].
            files.remove(path);
            files.add(path);
        }
    }

    @Override
    public synchronized void deleteCache(String keepPath) {
        // Nothing is deleted while the count is at or under the limit.
        int excess = files.size() - MAX_FILES;
        // i advances only on a skip, because removing shifts the next path into slot i; with 22
        // files where the oldest is in use, the 2nd and 3rd oldest are deleted. Skipped paths can
        // leave more than MAX_FILES behind.
        for (int i = 0; i < files.size() && excess > 0; ) {
            String path = files.get(i);
            if (path.equals(keepPath) || path.equals(inUse)) {
                i++;
                continue;
            }
            KwFileUtils.deleteFile(path);
            files.remove(i);
            excess--;
        }
    }
}
