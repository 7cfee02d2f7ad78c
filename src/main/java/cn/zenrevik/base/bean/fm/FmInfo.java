/*
 * Carries the same channel fields as FMContent, plus the upcoming program and a current time, as a
 * mutable serializable bean. Here programCompere is a String rather than an int. curTime is a
 * boxed Long that stays null until it is set. nextProgram holds a reference to an
 * FmProgramBean.FmProgram, so writing an FmInfo also writes that object. Writing therefore fails
 * unless that object is null or itself Serializable.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so any change to the field list changes the computed one.
 */
public class FmInfo implements Serializable {
    private int categoryId;
    private String channelId;
    private String hz;
    private int listenerCount;
    private int locationId;
    private String name;
    private String pic;
    private String programCompere;
    private int programId;
    private String programName;
    private String url;
    /**
     * Null until setNextProgram is called; toString then prints nextProgram=null.
     */
    private FmProgramBean.FmProgram nextProgram;
    /**
     * Boxed, so a caller that unboxes getCurTime into a long gets a NullPointerException while it
     * is unset.
     */
    private Long curTime;

    public int getCategoryId() {
        return categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public Long getCurTime() {
        return curTime;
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

    public FmProgramBean.FmProgram getNextProgram() {
        return nextProgram;
    }

    public String getPic() {
        return pic;
    }

    public String getProgramCompere() {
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

    public void setCurTime(Long curTime) {
        this.curTime = curTime;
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

    public void setNextProgram(FmProgramBean.FmProgram nextProgram) {
        this.nextProgram = nextProgram;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(String programCompere) {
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
        // curTime is printed under the label dateTime rather than its field name. A null value
        // shows as dateTime='null'.
        return "FmInfo{" +
                "dateTime='" + curTime + '\'' +
                ", listenerCount=" + listenerCount +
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
                ", nextProgram=" + nextProgram +
                '}';
    }
}
