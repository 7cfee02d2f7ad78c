/*
 * Extends BaseQukuItem with album details and registers under TYPE_ALBUM through the superclass
 * constructor. hot and musicCount start at -1. Their string setters fall back differently: setHot
 * keeps -1 for empty or unparsable text, while setMusicCount(String) stores 0. getPublish and
 * setPublish override the base versions and use this class's own publish field. As a result,
 * BaseQukuItem.getInfo, which reads its own private publish, never sees a value stored here.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicPayInfo;

public class AlbumInfo extends BaseQukuItem {
    private static final long serialVersionUID = 4831587971107312382L;
    // 专辑
    private String company = null;
    private String publish = null;
    private String digest = null;
    private String artist = null;
    private int hot = -1;
    private String pic300;
    private String pic120;
    private String htsPic;
    private int musicCount = -1;
    private String pic500;
    private long artistID;
    /**
     * Public and mutable, so code reads and writes it directly without an accessor.
     */
    public int chargeType;
    private boolean isAuditions = false;
    /**
     * Public reference with no accessor; it is null until some caller assigns it.
     */
    public MusicPayInfo payInfo;
    private String releaseDate;// 专辑发行时间

    public AlbumInfo() {
        super(TYPE_ALBUM);
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistID() {
        return artistID;
    }

    public String getCompany() {
        return company;
    }

    public String getDigest() {
        return digest;
    }

    public int getHot() {
        return hot;
    }

    public String getHtsPic() {
        return htsPic;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public String getPic120() {
        return pic120;
    }

    public String getPic300() {
        return pic300;
    }

    public String getPic500() {
        return pic500;
    }

    @Override
    public String getPublish() {
        return publish;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public boolean isAuditions() {
        return isAuditions;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistID(long artistID) {
        this.artistID = artistID;
    }

    public void setAuditions(boolean isAuditions) {
        this.isAuditions = isAuditions;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setHot(String hot) {
        // Reset before parsing, so an empty string or a parse failure leaves -1 rather than the
        // previous value: "12a" gives -1 and "12" gives 12.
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

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Unlike setHot, a null or unparsable string stores 0, not -1: "abc" stores 0 and "25" stores
     * 25.
     */
    public void setMusicCount(String musicCount) {
        int count = 0;
        try {
            count = Integer.parseInt(musicCount);
        } catch (Exception e) {

        }
        this.musicCount = count;
    }

    public void setPic120(String pic120) {
        this.pic120 = pic120;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public void setPic500(String pic500) {
        this.pic500 = pic500;
    }

    @Override
    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

}
