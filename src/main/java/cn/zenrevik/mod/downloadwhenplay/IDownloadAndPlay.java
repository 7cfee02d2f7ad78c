package cn.zenrevik.mod.downloadwhenplay;

import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;

import java.util.List;

/**
 * Songs kept by "download while listening": a played song's file stays instead of being cleaned.
 */
public interface IDownloadAndPlay {
    void saveItem(DownloadedItem item);

    List<DownloadedItem> getItems();

    void clear();
}
