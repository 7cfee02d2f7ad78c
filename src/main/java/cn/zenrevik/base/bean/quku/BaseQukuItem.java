/*
 * Base bean for items of the kind this package models. It holds a type string, an id, a name,
 * image references, a parent list link and assorted text fields, plus the TYPE_* and DIGEST_*
 * constants other code compares against. Subclasses pass their type through the String
 * constructor; the no-argument constructor uses TYPE_BASE. getExtend, getIsNew and getInfo replace
 * a null field with an empty string on first read and store it back. getInfo first tries to build
 * billboard text from publish. The resource id, bitmap, lastItem, isLocalSetted and checked fields
 * are declared after toString.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.io.Serializable;

public class BaseQukuItem implements Serializable {
    private static final long serialVersionUID = -136489881112655085L;
    public final static String TYPE_BASE = "base";
    public final static String TYPE_AD = "ad";
    public final static String TYPE_AD_HSY = "ad_ar";
    public final static String TYPE_ALBUM = "album";
    public final static String TYPE_APP = "app";
    public final static String TYPE_ARTIST = "artist";
    public final static String TYPE_ARTIST_CATE = "artistCate";
    public final static String TYPE_AUTO_TAG = "autotag";
    public final static String TYPE_BILLBOARD = "Billboard";
    public final static String TYPE_CATEGORY_SONGLIST = "category_songlist";
    public final static String TYPE_CHANEL = "channel";
    public final static String TYPE_ALBUMLIST = "albumlist";
    public final static String TYPE_FOCUSSKIN = "focusskin";
    public final static String TYPE_GAME = "game";
    public final static String TYPE_GAME_LIST = "gamelist";
    public final static String TYPE_GAME_INFO = "game_info";
    public final static String TYPE_GAME_NODE = "game_node";
    public final static String TYPE_INNERLINK = "innerlink";
    public final static String TYPE_LIST = "list";
    public final static String TYPE_LOCAL = "local";
    public final static String TYPE_MUSIC = "music";
    public final static String TYPE_MV = "mv";
    public final static String TYPE_MV_SRC = "source";
    public final static String TYPE_MV_SRC_LIST = "src_list";
    public final static String TYPE_MVPL = "mvpl";
    public final static String TYPE_PANCONTENT = "pancontent";

    public final static String TYPE_RADIO = "radio";
    public final static String TYPE_RING = "ring";
    public final static String TYPE_RINGPL = "ringpl";
    public final static String TYPE_ROOT = "root";
    public final static String TYPE_SKIN = "skin";
    public final static String TYPE_SONGLIST = "Songlist";
    public final static String TYPE_SQUARE = "square";
    public final static String TYPE_TAB = "tab";
    public final static String TYPE_TEMPLATE_AREA = "qz_list";
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_TV = "tvlist";
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_LIBRARAY = "library";
    public static final String TYPE_RECAD = "recad";
    // 台网联动套餐流量包
    public final static String TYPE_UNICOM_FLOW = "unicombag";

    public final static String DIGEST_SONGLIST = "8";// 用户收藏的歌单

    public final static String DIGEST_ALBUM = "13";// 用户收藏的专辑

    /**
     * Starts at 0 and changes only through setSourceType.
     */
    private int sourceType = 0;

    /**
     * Stays 0 until setId receives a string that StringUtils.isNumeric accepts.
     */
    private long id = 0;
    /**
     * getInfo calls equals on this while info is null. A null type passed to the constructor or to
     * setQukuItemType therefore makes that call throw NullPointerException.
     */
    private String qukuItemType = null;
    private String name = null;

    private String imageUrl = null;
    private String smallImageUrl = null;
    private String imagePath = null;
    private String smallImagePath = null;

    private BaseQukuItemList parent = null;

    private String extend = null;
    private String description = null;
    private String url = null;
    private String info = null;
    private String publish = null;
    private String isNew = null;
    private int specialFlag = 0;

    private String updateTime = null;

    public BaseQukuItem() {
        this.qukuItemType = TYPE_BASE;
    }

    public BaseQukuItem(String quItemType) {
        this.qukuItemType = quItemType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDescription() {
        return description;
    }

    public String getExtend() {
        // Writes the empty string back into the field, so after one read it is no longer null;
        // getIsHot does the same normalisation.
        if (extend == null)
            extend = "";
        return extend;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfo() {

        // Only billboard items whose info is still null and whose publish is non-empty get
        // generated text. It strips every "于" and "更新" from publish and appends one "更新", so
        // "于ABC更新" becomes "ABC更新", and so does plain "ABC".
        if (info == null && qukuItemType.equals(TYPE_BILLBOARD)
                && !TextUtils.isEmpty(publish)) {
            // 榜单：由发布时间生成"...更新"
            info = publish.replace("于", "").replace("更新", "") + "更新";
        }

        // The result is stored in info, and the class has no setter for info. The first value
        // computed therefore stays, even if setPublish or setQukuItemType is called later.
        if (info == null)
            info = "";
        return info;
    }

    public boolean getIsHot() {
        if (extend == null)
            extend = "";
        // Wrapping in pipes matches HOT only as a whole pipe-separated token, ignoring case.
        // "new|hot" and "HOT" return true; "hotlist" and "shot|x" return false.
        return ("|" + extend + "|").toUpperCase().indexOf("|HOT|") >= 0;
    }

    public String getIsNew() {
        if (isNew == null)
            isNew = "";
        return isNew;
    }

    public String getName() {
        return name;
    }

    public BaseQukuItemList getParent() {
        return parent;
    }

    public String getPublish() {
        return publish;
    }

    public String getQukuItemType() {
        return qukuItemType;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSpecialFlag() {
        return specialFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public boolean isLocalSetted() {
        return isLocalSetted;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        // Strings that StringUtils.isNumeric rejects are ignored, and the previous id is kept. An
        // accepted string goes to the Long constructor, which throws NumberFormatException if the
        // digits exceed the long range.
        if (StringUtils.isNumeric(id)) { // 数字才行
            this.id = new Long(id).longValue();
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setLastItem(boolean isLast) {
        this.lastItem = isLast;
    }

    public void setLocalSetted(boolean isLocalSetted) {
        this.isLocalSetted = isLocalSetted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(BaseQukuItemList parent) {
        this.parent = parent;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * Changing the type after construction changes getInfo's behaviour, since only TYPE_BILLBOARD
     * triggers generated text.
     */
    public void setQukuItemType(String quItemType) {
        this.qukuItemType = quItemType;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpecialFlag(int spacial_mark) {
        this.specialFlag = spacial_mark;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Includes only id, type and name, so items that differ in any other field print
        // identically.
        StringBuilder b = new StringBuilder();
        b.append("BaseQukuItem");
        b.append("{id=");
        b.append(id);
        b.append(", qukuItemType='");
        b.append(qukuItemType);
        b.append('\'');
        b.append(", name='");
        b.append(name);
        b.append('\'');
        b.append('}');
        return b.toString();
    }

    /**
     * -1 means no resource id has been set. The field is reached through getResId and setResId,
     * whose names differ from the field's.
     */
    private int imgResId = -1;
    private boolean lastItem = false;
    private boolean isLocalSetted = false;
    /**
     * Public and initially true, so an item counts as checked until some code clears it.
     */
    public boolean checked = true; // 是否勾选，默认勾选

    /**
     * The field is not transient and android.graphics.Bitmap is not Serializable. Serializing an
     * item therefore succeeds only while this field is null.
     */
    private Bitmap bitmap = null;

    public int getResId() {
        return imgResId;
    }

    public void setResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
