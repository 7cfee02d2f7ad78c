/*
 * Holds one FM channel entry as a mutable serializable bean. Its fields are filled through setters
 * and read back through getters, with no validation and no derived values. toString prints every
 * field, but in a different order from the declarations.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes it and makes previously serialized instances unreadable.
 */
public class FMContent implements Serializable{
    private int categoryId;
    private String channelId;
    private String hz;
    private int listenerCount;
    private int locationId;
    private String name;
    private String pic;
    /**
     * Stored as an int here but as a String in FmInfo, so moving values between the two beans
     * needs a conversion.
     */
    private int programCompere;
    private int programId;
    private String programName;
    private String url;

    public int getCategoryId() {
        return categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getHz() {
        return hz;
    }

    public int getListenerCount() {
        return listenerCount;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getProgramCompere() {
        return programCompere;
    }

    public int getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(int programCompere) {
        this.programCompere = programCompere;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null String field prints inside its quotes as the
        // word null, for example name='null'.
        return "FMContent{" +
                "listenerCount=" + listenerCount +
                ", hz='" + hz + '\'' +
                ", programName='" + programName + '\'' +
                ", locationId=" + locationId +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", programCompere=" + programCompere +
                ", categoryId=" + categoryId +
                ", url='" + url + '\'' +
                ", programId=" + programId +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
