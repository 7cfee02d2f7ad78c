package cn.zenrevik.unkeep.mod.quku;

/**
 * What an old-API online listing asks for: the item id and digest, the listing type, and the
 * optional category (also the search keyword), sort mode, top list id, timestamp and source.
 */
public class OnlineExtra {
    private long id;
    private String digest;
    private OnlineType type;
    private String category;
    private int sortMode;
    private int topListId;
    private long timestamp;
    private int source;

    public static OnlineExtra create(long id, String digest, OnlineType type) {
        OnlineExtra extra = new OnlineExtra();
        extra.id = id;
        extra.digest = digest;
        extra.type = type;
        return extra;
    }

    public long getId() {
        return id;
    }

    public String getDigest() {
        return digest;
    }

    public OnlineType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getTopListId() {
        return topListId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSource() {
        return source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setTopListId(int topListId) {
        this.topListId = topListId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
