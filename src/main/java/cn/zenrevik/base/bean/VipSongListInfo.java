/*
 * Holds one VIP zone entry as the server gives it. Nothing here checks the values, so type may be
 * "songlist" or any other string, and any field may be null or 0.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * An entry of a VIP zone: type "songlist" (or another kind), id, title and picture.
 */
public class VipSongListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String type;
    private String title;
    private String imgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
