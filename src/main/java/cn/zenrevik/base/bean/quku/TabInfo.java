/*
 * A list node of type "tab" that adds its own type string, meant to be one of the TAB_TYPE
 * constants, and a radio id.
 */
package cn.zenrevik.base.bean.quku;

public class TabInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 7891341483957106633L;
    /**
     * TAB_TYPE_MUSIC：音乐 TAB_TYPE_ARTIST：歌手 TAB_TYPE_ALBUM：专辑 TAB_TYPE_MV：MV
     */
    private String type;
    /**
     * 电台ID
     */
    private int radioId = 0;
    //Tab的类型，目前分为歌手，专辑，音乐，MV四个类型
    public static String TAB_TYPE_ALBUM = "album";
    public static String TAB_TYPE_ARTIST = "artist";
    public static String TAB_TYPE_MUSIC = "music";
    public static String TAB_TYPE_MV = "mv";

    /**
     * Returns 0 until setRadioId is called.
     */
    public int getRadioId() {
        return radioId;
    }

    /**
     * Returns this class's own type field, separate from the "tab" string passed to the parent
     * constructor; it is null until setType is called.
     */
    public String getType() {
        return type;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TabInfo() {
        super("tab");
    }
}
