/*
 * Describes a song list: a child-list node of type "Songlist" carrying creator, count, picture,
 * type, tag, time and ordering fields. Each field has a plain getter and setter with no parsing.
 * getInfo, getUpdateTime and setUpdateTime override the parent's versions and use fields declared
 * here. toString prints only the creator, favor count, info and song count, so two lists that
 * differ elsewhere can print alike.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌单信息
 *
 */
public class SongListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = -5158234080624762690L;
    /**
     * 创建者id
     */
    private String uid;
    /**
     * 创建者姓名
     */
    private String uname;
    /**
     * 收藏歌单的人数
     */
    private int favorCnt = 0;
    /**
     * 歌单包含的歌曲总数
     */
    private int songListCount;
    /**
     * 歌单简介
     */
    private String info;
    /**
     * 100*100图片
     */
    private String htsPic;
    /**
     * 700*700图片
     */
    private String pic700;
    /**
     * 歌单种类
     */
    private int type;
    /**
     * 歌单名称
     */
    private String typeName;
    /**
     * 歌单标签
     */
    private String tag;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 歌单歌的数量
     */
    private int musicnum;
    /**
     * 类型：local，用于本地歌单 net，用于网络歌单，默认为net
     */
    private String playlistType;
    /**
     * 播放次数
     */
    private int playNum;
    /**
     * 优先级 是为UI 显示顺序设置的
     */
    private int priority;
    /**
     * Stored and returned unchanged; no method here reads it otherwise.
     */
    private long abstime;

    /**
     * Type string "Songlist", distinct from the "list" default of the no-argument parent
     * constructor.
     */
    public SongListInfo() {
        super("Songlist");
    }

    public long getAbstime() {
        return abstime;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns 0 until setFavorCnt is called.
     */
    public int getFavorCnt() {
        return favorCnt;
    }

    public String getHtsPic() {
        return htsPic;
    }

    /**
     * Overrides the parent getter and returns the info field declared here, which setInfo fills.
     */
    @Override
    public String getInfo() {
        return info;
    }

    /**
     * musicnum and songListCount are separate counters; nothing here keeps them in step with each
     * other or with getChildCount.
     */
    public int getMusicnum() {
        return musicnum;
    }

    public String getPic700() {
        return pic700;
    }

    public int getPlayNum() {
        return playNum;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    /**
     * Returned as stored; nothing in this class sorts by it.
     */
    public int getPriority() {
        return priority;
    }

    public int getSongListCount() {
        return songListCount;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }


    public String getTypeName() {
        return typeName;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * Backed by the updateTime field declared here and paired with the overriding setUpdateTime
     * below.
     */
    @Override
    public String getUpdateTime() {
        return updateTime;
    }

    public void setAbstime(long abstime) {
        this.abstime = abstime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFavorCnt(int favorCnt) {
        this.favorCnt = favorCnt;
    }


    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }


    public void setInfo(String info) {
        this.info = info;
    }

    public void setMusicnum(int musicnum) {
        this.musicnum = musicnum;
    }

    public void setPic700(String pic700) {
        this.pic700 = pic700;
    }


    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSongListCount(int songListCount) {
        this.songListCount = songListCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints five fields only; name, tag, pictures, times and children are left out.
        return "SongListInfo{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", favorCnt=" + favorCnt +
                ", info='" + info + '\'' +
                ", songListCount=" + songListCount +
                '}';
    }
}
