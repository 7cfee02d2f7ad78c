/*
 * Holds one song's catalog data, much of it parsed from text, and turns it into a playback Music
 * object. Several setters normalize text: setHot and setKmark parse integers with -1 as the
 * fallback, setDisable and setHasMv map flag strings to booleans, setMvQuality swaps '|' for ';',
 * and setTrend turns null into an empty string. getMusic copies the current fields into one lazily
 * created Music object, so setters must run before it is called for their values to appear there.
 * The no-argument constructor gives type "music"; the other lets subclasses such as MvInfo pick
 * their own.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.MD5;

/**
 * 音乐信息
 *
 */
public class MusicInfo extends BaseQukuItem {
    /**
     * Marker string offered to callers; nothing in this class reads it.
     */
    public static final String HSY_MARK = "好声音->";
    private static final long serialVersionUID = 845063570526323021L;

    /**
     * rid
     */
    private long rid = -1;
    /**
     * 歌名
     */
    private String name;
    /**
     * 歌手
     */
    private String artist;
    /**
     * Public, and also written by setArtistId; getMusic copies it into the Music object.
     */
    public long artistId;
    /**
     * 专辑
     */
    private String album;
    /**
     * 音频编码:wma|mp3_128|mp3_192|ape|flac|ogg
     */
    private String format = null;

    /**
     * 热度
     */
    private int hot = -1;
    /**
     * getMusic passes the charge type to Music both directly and as part of the MD5 input for its
     * ext value.
     */
    private int chargeType;
    /**
     * 资源string,包括mp3、mp4、larde封面json等
     */
    private String source = null;
    /**
     * 是否有MV
     */
    private boolean hasMv = false;
    /*
    *歌曲等级
    * */
    private int quality = 0;
    /**
     * 是否不可用
     */
    private boolean disable = false;
    /**
     * MV视频的可播放格式
     */
    private String mvQuality = "";
    /**
     * Picture path with no default; getMusic does not copy it.
     */
    private String picPath;
    /**
     * 大图
     */
    private String htsPic;
    /**
     * 上传者
     */
    private String uploader = "";
    /**
     * 上传时间
     */
    private String uptime = "";
    /**
     * 标识本歌曲加入过喜欢列表
     */
    private int isStar;
    /**
     * 来源，可多个，逗号分隔
     */
    private String tag;
    /**
     * 专辑图片URL地址
     */
    private String imageURL;
    /**
     * 直接可播放URL地址，含server地址,可以进行验证。转码用
     */
    private String path;
    /**
     * 时长
     */
    private int duration;
    /**
     * 是否支持K歌（歌词）标识，从0开始按位相加代表支持的，0 不 支持   1  mp3,  2   mv
     */
    private int kmark;
    /**
     * 包含音乐源:数据类型和码率信息
     */
    private String minfo;
    /**
     * Copied into Music.musicType by getMusic through getMusicType.
     */
    private int musictype;
    /**
     * 推荐标识
     */
    private String navi = "";
    /**
     * 趋势
     */
    private String trend = "";

    /**
     * 是否支持ext6
     */
    private boolean ext6 = false;
    /**
     * 鉴权数据
     */
    private String verifyExt6 = "";
    /**
     * Created on the first getMusic call and reused by every later call.
     */
    private Music music;

    private int payVersion; // 该歌曲的收费方式
    private String oversea_copyright;

    private int oversea_pay = 0;

    private String audioid;
    private String floatAdId;
    private String traceid;
    /**
     * Search context strings; getMusic copies all four onto the Music object unchanged.
     */
    private String searchKeyword;
    private String searchGroup;
    private String searchSNUM;
    private String searchNO;
    /**
     * Error state codes offered as constants; this class does not use them itself.
     */
    public static final int ERROR_STATE_PLAY = 1;
    public static final int ERROR_STATE_NETWORK = 2;

    public MusicInfo() {
        super("music");
    }

    public MusicInfo(String type) {
        super(type);
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getAudioid() {
        return audioid;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getDuration() {
        return duration;
    }


    public String getFloatAdId() {
        return floatAdId;
    }

    public String getFormat() {
        return format;
    }

    public int getHot() {
        return hot;
    }

    public String getHtsPic() {
        return htsPic;
    }

    public int getIsStar() {
        return isStar;
    }

    public int getKmark() {
        return kmark;
    }

    public String getMinfo() {
        return minfo;
    }

    /**
     * Every call overwrites the same Music instance with the current fields, so any caller still
     * holding an earlier result sees the new values too.
     */
    public Music getMusic() {
        if (music == null) {
            music = new Music();
        }
        music.isStar = isStar;
        music.name = name;
        music.album = album;
        music.artist = artist;
        music.duration = duration;
        music.hasKalaok = kmark;
        music.hasMv = hasMv;
        music.hot = hot;
        music.rid = rid;
        music.source = source;
        music.ext1 = disable;// 该字段标识了歌曲是否可用
        music.artistId = this.artistId;
        music.mvQuality = mvQuality;
        // The MV icon comes from getImageUrl, not from picPath or htsPic.
        music.mvIconUrl = getImageUrl();
        music.payVersion = getPayVersion();
        // ext3 is set whenever payVersion is nonzero; a zero value leaves ext3 as it already was.
        if (music.payVersion != 0) {
            music.ext3 = true;
        }
        /**
         * 是否支持ext6
         */
        music.ext6 = ext6;
        /**
         * 鉴权数据
         */
        music.setVerifyExt6(verifyExt6);

        music.oversea_copyright = getOversea_copyright();

        music.oversea_pay = getOversea_pay();

        music.musicType = getMusicType();
        // Music parses the minfo string itself; this class only stores it as received.
        music.parseResourceStringFromQuku(minfo);
        music.audioId = this.audioid;
        music.floatAdId = this.floatAdId;
        music.setChargeType(chargeType);

        // The ext value is the MD5 of the literal prefix followed by the charge type, so
        // chargeType 2 hashes the string "tunebox2".
        music.setExt(MD5.toMd5("tunebox" + chargeType));
        music.setTraceid(getTraceid());

        music.searchGroup = this.searchGroup;
        music.searchKeyword = this.searchKeyword;
        music.searchNO = this.searchNO;
        music.searchSNUM = this.searchSNUM;

        return music;
    }

    public int getMusicType() {
        return musictype;
    }

    public String getMvQuality() {
        return mvQuality;
    }

    /**
     * 获取歌名
     */
    @Override
    public String getName() {
        return name;
    }

    public String getNavi() {
        return navi;
    }

    public String getOversea_copyright() {
        return oversea_copyright;
    }

    public int getOversea_pay() {
        return oversea_pay;
    }

    public String getPath() {
        return path;
    }

    public int getPayVersion() {
        return payVersion;
    }


    public String getPicPath() {
        return picPath;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Returns the source field; getRes and setRes name it differently from the field.
     */
    public String getRes() {
        return source;
    }

    public long getRid() {
        return rid;
    }

    public String getSearchGroup() {
        return searchGroup;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getSearchNO() {
        return searchNO;
    }

    public String getSearchSNUM() {
        return searchSNUM;
    }

    public String getTag() {
        return tag;
    }

    public String getTraceid() {
        return traceid;
    }

    public String getTrend() {
        return trend;
    }

    public String getUploader() {
        return uploader;
    }

    public String getUptime() {
        return uptime;
    }

    public String getVerifyExt6() {
        return verifyExt6;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isExt6() {
        return ext6;
    }

    public boolean isHasMv() {
        return hasMv;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(long id) {
        this.artistId = id;
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setDisable(String disable) {
        if (!TextUtils.isEmpty(disable)) {
            // Only a case-insensitive "true" sets the flag: "TRUE" gives true, while "1", "yes",
            // null or empty give false.
            if ("true".equalsIgnoreCase(disable)) {
                this.disable = true;
            } else {
                this.disable = false;
            }
        } else {
            this.disable = false;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExt6(boolean ext6) {
        this.ext6 = ext6;
    }


    public void setFloatAdId(String floatAdId) {
        this.floatAdId = floatAdId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHasMv(String hasMV) {
        if (!TextUtils.isEmpty(hasMV)) {
            // Only the exact text "1" means an MV exists; "0", "true", null or empty give false.
            if ("1".equalsIgnoreCase(hasMV)) {
                this.hasMv = true;
            } else {
                this.hasMv = false;
            }
        } else {
            this.hasMv = false;
        }
    }

    public void setHot(String hot) {
        // Resets to -1 first, so empty input or a failed parse such as "hot" leaves -1 rather than
        // the old value.
        this.hot = -1;
        if (TextUtils.isEmpty(hot)) {
            return;
        }
        try {
            this.hot = Integer.parseInt(hot);
        } catch (Exception e) {
        }
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }


    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public void setKmark(String kmark) {
        // Same pattern as setHot with -1 as the fallback; per the field comment the value is a bit
        // sum, so "3" marks both mp3 and MV support.
        this.kmark = -1;
        if (TextUtils.isEmpty(kmark)) {
            return;
        }
        try {
            this.kmark = Integer.parseInt(kmark);
        } catch (Exception e) {
        }
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
    }

    public void setMusicType(int musictype) {
        this.musictype = musictype;
    }

    public void setMvQuality(String mvQuality) {
        // The pipe is escaped because a bare | means alternation in a regex; "MP4|MP4L" becomes
        // "MP4;MP4L", and null passes through unchanged.
        if (mvQuality != null)
            mvQuality = mvQuality.replaceAll("\\|", ";");
        this.mvQuality = mvQuality;
    }

    /**
     * 设置歌名
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setNavi(String navi) {
        this.navi = navi;
    }

    public void setOversea_copyright(String oversea_copyright) {
        this.oversea_copyright = oversea_copyright;
    }

    public void setOversea_pay(int oversea_pay) {
        this.oversea_pay = oversea_pay;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Writes the source field that getRes returns and getMusic copies.
     */
    public void setRes(String res) {
        source = res;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSearchGroup(String searchGroup) {
        this.searchGroup = searchGroup;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setSearchNO(String searchNO) {
        this.searchNO = searchNO;
    }

    public void setSearchSNUM(String searchSNUM) {
        this.searchSNUM = searchSNUM;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public void setTrend(String trend) {
        // Null becomes an empty string, so a trend set through here is never null.
        if (trend == null) {
            this.trend = "";
        } else {
            this.trend = trend;
        }
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setVerifyExt6(String verifyExt6) {
        this.verifyExt6 = verifyExt6;
    }

}
