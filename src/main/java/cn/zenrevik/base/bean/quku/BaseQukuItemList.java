/*
 * Holds a typed catalog node that owns an ordered list of child items, plus listing metadata such
 * as name, description, digest, classify, more-type and listen count. Children enter through
 * addChild, which links each child back to this list with setParent before appending it.
 * addChildren sends every element through that same path. Both constructors create the child list,
 * so it is non-null right after construction. Subclasses choose the type string passed to the
 * parent constructor.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表基类
 *
 */
public class BaseQukuItemList extends BaseQukuItem {
    /**
     * Category type strings offered to callers; this class never reads them itself.
     */
    public static String CATEGORY_TYPE_MUSIC = "music";
    public static String CATEGORY_TYPE_SONGLIST = "songlist";
    private static final long serialVersionUID = 397886816477451601L;
    /**
     * tab名字
     */
    private String name = null;
    /**
     * 描述
     */
    private String descript = null;

    /**
     * 总共
     */
    private String digest = null;
    /**
     * 排行榜的更多数据类型
     */
    private String moreType;
    /**
     * 听的人数
     */
    private int listenCnt = 0;
    /**
     * 分类
     */
    private String classify = null;
    /**
     * 子列表
     */
    private List<BaseQukuItem> childList = null;

    /**
     * Lets a subclass name its own type; the no-argument constructor further down uses "list"
     * instead.
     */
    public BaseQukuItemList(String type) {
        super(type);
        this.childList = new ArrayList<BaseQukuItem>();
    }


    /**
     * 添加一个子项，为null时忽略
     *
     * @param child 要添加的子项
     */
    public void addChild(BaseQukuItem child) {
        if (child == null) {
            return;
        }
        // The parent link is set before the append, so no child added here sits in the list
        // without pointing back to this node.
        child.setParent(this);
        childList.add(child);
    }

    /**
     * 添加多个子项
     *
     * @param c
     */
    public void addChildren(Collection<BaseQukuItem> c) {
        // A null or empty collection does nothing; null elements inside a non-empty one are
        // dropped one by one by addChild.
        if (c == null || c.size() < 1) {
            return;
        }
        for (BaseQukuItem child : c) {
            addChild(child);
        }
    }

    /**
     * 清除子列表
     */
    public void clearChindren() {
        // Only empties the list; children removed this way keep their parent link to this node.
        childList.clear();
    }

    /**
     * 获取子列表的个数
     *
     * @return 返回子项个数，如子列表为空则返回0
     */
    public int getChildCount() {
        return this.childList.size();
    }

    /**
     * 获取子列表
     *
     * @return 返回子项，如子列表为空则返回长度为0的集合
     */
    public List<BaseQukuItem> getChindren() {
        // Returns the live list, not a copy, so items added directly through it skip the setParent
        // call that addChild makes.
        return childList;
    }

    /**
     * 返回List中的第一个子项
     *
     * @return 第一个子项，列表为空时返回null
     */
    public BaseQukuItem getFirstChild() {
        // Returns null for an empty list; the null test itself covers a list the constructors
        // would normally have created.
        if (childList == null || childList.size() == 0) {
            return null;
        }
        return childList.get(0);
    }

    /**
     * 排行榜数据的名字（周杰伦，伤感等）
     */
    @Override
    public String getName() {
        return name;
    }


    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getListenCnt() {
        return listenCnt;
    }

    public void setListenCnt(String listenCnt) {
        // Resets to 0 first, so empty or unparseable text leaves 0: "12a" stores 0 while "350"
        // stores 350.
        this.listenCnt = 0;
        if (TextUtils.isEmpty(listenCnt)) {
            return;
        }
        try {
            this.listenCnt = Integer.valueOf(listenCnt);
        } catch (Exception e) {
        }
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * Default node type is "list"; subclasses that call super() with no argument get this type
     * too.
     */
    public BaseQukuItemList() {
        super("list");
        childList = new ArrayList<BaseQukuItem>();
    }


    public String getMoreType() {
        return moreType;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }
}
