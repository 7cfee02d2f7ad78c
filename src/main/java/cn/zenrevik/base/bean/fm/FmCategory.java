/*
 * Plain id and name pair for an FM category; nothing here checks either value.
 */
package cn.zenrevik.base.bean.fm;

/**
 * A category of FM stations (news, music ...).
 */
public class FmCategory {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
