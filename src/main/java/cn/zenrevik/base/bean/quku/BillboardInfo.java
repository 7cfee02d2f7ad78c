/*
 * Describes one chart: a list node of type "Billboard" whose children are read back as TabInfo
 * entries. It also carries a count, a radio id and three artist and song name pairs shown over the
 * cover image. getTabList views the inherited child list as tabs, and setRadioId parses the id
 * from text.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排行榜，其中包括名字，图片等信息
 *
 */
public class BillboardInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1773937967972240527L;
    /**
     * 包含的个数
     */
    private int count;
    /**
     * 嵌在底图上3个歌手名字
     */
    private String mArtist1;
    private String mArtist2;
    private String mArtist3;
    /**
     * 嵌在底图上3个歌曲名字
     */
    private String mName1;
    private String mName2;
    private String mName3;

    /**
     * 电台ID
     */
    private int radioId = 0;

    public BillboardInfo() {
        super("Billboard");
    }

    /**
     * The count is stored on its own and is not derived from the number of children.
     */
    public int getCount() {
        return count;
    }

    public int getRadioId() {
        return radioId;
    }

    /**
     * 获取BillboardInfo里面包含的TabList，遇到非TabInfo的子项时返回已转换的部分
     *
     * @return
     */
    public List<TabInfo> getTabList() {
        // Raw List type so each element can be cast to TabInfo one at a time below.
        List childList = getChindren();
        if (childList == null || childList.size() == 0) {
            // An empty child list yields the shared immutable empty list, so callers must not add
            // to the result in that case.
            return Collections.emptyList();
        }
        List<TabInfo> tabLst = new ArrayList<TabInfo>();
        // A ClassCastException ends the loop and keeps the tabs converted so far: children [Tab,
        // Tab, Music, Tab] give a list of two.
        try {
            for (int i = 0; i < childList.size(); i++) {
                tabLst.add((TabInfo) childList.get(i));
            }
        } catch (ClassCastException e) {
        }
        return tabLst;
    }

    public String getmArtist1() {
        return mArtist1;
    }

    public String getmArtist2() {
        return mArtist2;
    }

    public String getmArtist3() {
        return mArtist3;
    }

    public String getmName1() {
        return mName1;
    }

    public String getmName2() {
        return mName2;
    }

    public String getmName3() {
        return mName3;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRadioId(String radioId) {
        try {
            // On null, empty or non-numeric text the exception is swallowed and radioId keeps its
            // previous value, which is 0 on a fresh object.
            this.radioId = Integer.parseInt(radioId);
        } catch (Exception e) {
        }
    }

    public void setmArtist1(String mArtist1) {
        this.mArtist1 = mArtist1;
    }

    public void setmArtist2(String mArtist2) {
        this.mArtist2 = mArtist2;
    }

    public void setmArtist3(String mArtist3) {
        this.mArtist3 = mArtist3;
    }

    public void setmName1(String mName1) {
        this.mName1 = mName1;
    }

    public void setmName2(String mName2) {
        this.mName2 = mName2;
    }

    public void setmName3(String mName3) {
        this.mName3 = mName3;
    }


}
