/*
 * Serializable artist tag result: a quku item list extended with a key string and a list of Tag
 * entries, both stored as given and read back through plain getters and setters.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.io.Serializable;
import java.util.List;

public class ArtistTagData extends BaseQukuItemList implements Serializable{
    
    private static final long serialVersionUID = -5380949958397654546L;
    private String key;
    private List<Tag> mTagList;
    
    public String getKey() {
        return key;
    }

    public List<Tag> getTagList() {
        return mTagList;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public void setTagList(List<Tag> tagList) {
        this.mTagList = tagList;
    }

}
