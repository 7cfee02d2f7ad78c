package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A listening scene or holiday; its id selects the holiday song lists.
 */
public class Scene implements Serializable {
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
