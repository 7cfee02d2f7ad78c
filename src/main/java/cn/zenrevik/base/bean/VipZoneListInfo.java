package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A VIP zone category; its id asks for the zone's song lists.
 */
public class VipZoneListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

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
