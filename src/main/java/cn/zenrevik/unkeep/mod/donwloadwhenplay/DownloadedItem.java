package cn.zenrevik.unkeep.mod.donwloadwhenplay;

/**
 * A song file kept by download-while-listening. A null field means "not known yet"; saving an
 * item with the same rid fills in only the known fields.
 */
public class DownloadedItem {
    private long rid;
    private String filePath;
    private long fileSize;
    private long createTime;
    private long lastModified;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
