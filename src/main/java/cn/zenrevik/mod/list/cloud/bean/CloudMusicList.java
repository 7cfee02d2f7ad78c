package cn.zenrevik.mod.list.cloud.bean;

/**
 * A song list in the user's cloud account. Type "GENERAL" marks a list the user made; other types
 * are subscribed lists.
 */
public class CloudMusicList {
    private long listId;
    private String type;
    private String name;

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
