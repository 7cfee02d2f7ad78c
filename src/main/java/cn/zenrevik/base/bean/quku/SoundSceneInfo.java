/*
 * Serializable holder for one scene panel: an id, title and subtitle, two file addresses, a JSON
 * file reference, large and small pictures, a free flag, a status code, a priority and create and
 * update times. Every accessor stores or returns its field as is, with no parsing or checks, so
 * callers must pass values already converted to the right type.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 天天空间的场景面板
 *
 */
public class SoundSceneInfo implements Serializable {


    /**
     * Fixed UID, so serialized instances stay readable as long as field changes remain compatible
     * with it.
     */
    private static final long serialVersionUID = -4127855936591815330L;
    private String createTime;
    private String fileAddr;
    /**
     * A second address stored beside fileAddr; nothing here chooses between the two.
     */
    private String fileAddr2;
    private int id;
    /**
     * 是否是免费使用
     */
    private boolean ifFree;
    /**
     * Holds the JSON file reference as text; nothing here loads or parses it.
     */
    private String jsonFile;
    private String picBig;
    private String picSmall;
    private int priority;
    /**
     * 是否使用
     */
    private int status;
    private String subTitle;
    private String title;
    private String updateTime;


    public String getCreateTime() {
        return createTime;
    }

    public String getFileAddr() {
        return fileAddr;
    }

    public String getFileAddr2() {
        return fileAddr2;
    }

    public int getId() {
        return id;
    }


    public String getJsonFile() {
        return jsonFile;
    }

    public String getPicBig() {
        return picBig;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns 0 when never set; the code gives no meaning to particular values.
     */
    public int getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The getter follows the is-prefix bean naming used for boolean fields.
     */
    public boolean isIfFree() {
        return ifFree;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileAddr(String fileAddr) {
        this.fileAddr = fileAddr;
    }

    public void setFileAddr2(String fileAddr2) {
        this.fileAddr2 = fileAddr2;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setIfFree(boolean ifFree) {
        this.ifFree = ifFree;
    }


    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
