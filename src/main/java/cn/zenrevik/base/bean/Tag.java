/*
 * Plain id and name holder for an artist tag. It does no checking and is Serializable, so it can
 * travel in serialized form.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * An artist tag: id and name.
 */
public class Tag implements Serializable {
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
