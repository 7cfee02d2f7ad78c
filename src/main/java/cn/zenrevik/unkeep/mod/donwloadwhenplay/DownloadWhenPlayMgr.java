package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The songs kept by download-while-listening, by rid. A later save of the same rid updates the
 * fields it carries (progress saves carry only the size).
 */
public class DownloadWhenPlayMgr implements IDownloadAndPlay {
    private static final DownloadWhenPlayMgr INSTANCE = new DownloadWhenPlayMgr();

    private final Map<Long, DownloadedItem> items = new LinkedHashMap<>();

    public static DownloadWhenPlayMgr getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void saveItem(DownloadedItem item) {
        DownloadedItem saved = items.get(item.getRid());
        if (saved == null) {
            items.put(item.getRid(), item);
            return;
        }
        if (item.getFilePath() != null) {
            saved.setFilePath(item.getFilePath());
        }
        if (item.getCreateTime() > 0) {
            saved.setCreateTime(item.getCreateTime());
        }
        if (item.getLastModified() > 0) {
            saved.setLastModified(item.getLastModified());
        }
        saved.setFileSize(item.getFileSize());
    }

    @Override
    public synchronized List<DownloadedItem> getItems() {
        return new ArrayList<>(items.values());
    }

    /** Forgets every item; the cache clean that calls this deletes the files. */
    @Override
    public synchronized void clear() {
        items.clear();
    }
}
