package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * An artist category (e.g. 华语男歌手): its id, the type id the artist list is asked by, and its name.
 */
public class ArtistCategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private int typeId;
    private String typeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
