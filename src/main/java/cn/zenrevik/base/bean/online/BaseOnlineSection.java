/*
 * Describes one section of online content: a list of BaseQukuItem entries, plus paging numbers,
 * display strings, links, images and ad text. getOnlineSectionType is the only abstract member, so
 * each concrete subclass reports which OnlineSectionType it is. Items enter the list through add,
 * addMusic or the list overload of add, or the whole list is swapped with setOnlineInfos.
 * getOnlineInfos returns the live list, so a caller that modifies it changes the section itself.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.unkeep.base.bean.online.OnlineSectionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection implements Serializable {
    /**
     * Starts as an empty ArrayList, so the add methods and getOnlineInfoSize work on a fresh
     * section. After setOnlineInfos(null), those methods throw NullPointerException.
     */
    private List<BaseQukuItem> onlineInfos = new ArrayList<BaseQukuItem>();
    private String type;
    private int start;
    private int total;
    private long mid;
    private String name;
    private String moreType;
    private String appUrl;
    private String androidUrl;
    private String label;
    private String action;
    private String img;// 背景图片
    private String hasClassfy;
    private String arUrl;
    private String mdigest;
    /**
     * Its accessors are spelled getMdata and setMdata, so code looking for a property named mData
     * by accessor name will not find it.
     */
    private String mData;
    private int count;

    /**
     * Defaults to 0 when never set, separate from the img string.
     */
    private int imgRes;// 本地背景图片
    
    private String appDesc;// 描述

    private String scenPicHor; // 场景图片 -横版

    private String scenPicVer; // 场景图片 -竖版

    private String adType; // 广告类型

    private String adText; // 广告文本

    public BaseOnlineSection() {

    }

    public void add(BaseQukuItem info) {
        onlineInfos.add(info);
    }

    /**
     * Compiles with a MusicInfo list because addAll accepts any collection of a BaseQukuItem
     * subtype. The items are appended after existing ones, with no merging or duplicate check.
     */
    public void addMusic(List<MusicInfo> musicInfos) {
        onlineInfos.addAll(musicInfos);
    }

    public String getAction() {
        return action;
    }

    public String getAdText() {
        return adText;
    }

    public String getAdType() {
        return adType;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getArUrl() {
        return arUrl;
    }

    public int getCount() {
        return count;
    }

    public abstract OnlineSectionType getOnlineSectionType();

    public String getHasClassfy() {
        return hasClassfy;
    }

    public String getImg() {
        return img;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getLabel() {
        return label;
    }

    public String getMdata() {
        return mData;
    }

    public String getMdigest() {
        return mdigest;
    }

    public long getMid() {
        return mid;
    }

    public String getMoreType() {
        return moreType;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the size of whichever list is current, so it reflects every add call and any list
     * passed to setOnlineInfos.
     */
    public int getOnlineInfoSize() {
        return onlineInfos.size();
    }

    public List<BaseQukuItem> getOnlineInfos() {
        return onlineInfos;
    }

    /**
     * 场景图片 -横版
     */
    public String getScenPicHor() {
        return scenPicHor;
    }

    /**
     * 场景图片 -竖版
     */
    public String getScenPicVer() {
        return scenPicVer;
    }

    public int getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasClassfy(String hasClassfy) {
        this.hasClassfy = hasClassfy;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMdata(String mData) {
        this.mData = mData;
    }

    public void setMdigest(String mdigest) {
        this.mdigest = mdigest;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list object itself. Later changes the caller makes show up in this
     * section, and later add calls append to the caller's list.
     */
    public void setOnlineInfos(List<BaseQukuItem> onlineInfos) {
        this.onlineInfos = onlineInfos;
    }

    /**
     * 场景图片 -横版
     */
    public void setScenPicHor(String scenPicHor) {
        this.scenPicHor = scenPicHor;
    }

    /**
     * 场景图片 -竖版
     */
    public void setScenPicVer(String scenPicVer) {
        this.scenPicVer = scenPicVer;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same as addMusic but for a list already typed as BaseQukuItem; an empty list leaves the
     * section unchanged.
     */
    public void add(List<BaseQukuItem> qukInfos) {
        onlineInfos.addAll(qukInfos);
    }
}
