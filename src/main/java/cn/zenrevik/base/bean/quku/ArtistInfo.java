/*
 * Extends BaseQukuItem with artist profile data and registers under TYPE_ARTIST. The TYPE_* string
 * constants are declared next to the fields they relate to. Several counts have both an int setter
 * and a String setter. The String versions parse with Integer.parseInt and usually store 0 on null
 * or unparsable text. albumCount and musicCount start at -1, while mvCount and radioId start at 0.
 */
package cn.zenrevik.base.bean.quku;

public class ArtistInfo extends BaseQukuItem {
    /**
     * These three statics are not final, so an assignment anywhere in the program changes the
     * value every reader sees.
     */
    public static String ARTIST_TYPE_ALBUM = "album";
    /**
     * Its value is "artist", the same text as BaseQukuItem.TYPE_ARTIST.
     */
    public static String ARTIST_TYPE_MUSIC = "artist";
    public static String ARTIST_TYPE_MV = "mv";
    private static final long serialVersionUID = -4021621737857459422L;
    // 歌手
    private String digest = null;
    private String intro = null;
    public static final String TYPE_INTRO = "intro";
    private String artistPage = null;
    public static final String TYPE_ARTIST_PAGE = "artist_page";
    public static final String TYPE_ALBUM_COUNT = "albumcnt";
    private int albumCount = -1;
    public static final String TYPE_MUSIC_COUNT = "musiccnt";
    private int musicCount = -1;
    public static final String TYPE_IMAGE = "image";
    private String htsPic;
    /**
     * Held as a long, unlike the int counts, and set only through a long setter, so no string
     * parsing applies to it.
     */
    private long playcnt;// 播放数
    private String englishName;// 英文名

    public static final String TYPE_RADIO_ID = "radio_id";
    private int radioId = 0;

    public static final String TYPE_MV_COUNT = "mvcnt";
    private int mvCount = 0;

    private String birthday;// 生日
    private String birthplace;// 出生地
    private String constellation;// 星座
    private String country;// 国家
    private String gener;// 性别
    private String language;
    private String tall;// 身高
    private String weight;// 体重

    public ArtistInfo() {
        super(TYPE_ARTIST);
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public String getArtistPage() {
        return artistPage;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCountry() {
        return country;
    }

    public String getDigest() {
        return digest;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getGener() {
        return gener;
    }

    public String getHtsPic() {
        return htsPic;
    }

    public String getIntro() {
        return intro;
    }

    public String getLanguage() {
        return language;
    }

    public int getMVCount() {
        return mvCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public long getPlaycnt() {
        return playcnt;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getTall() {
        return tall;
    }

    public String getWeight() {
        return weight;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    /**
     * A null or unparsable string replaces the initial -1 with 0. After such a call, callers
     * cannot tell a failed parse from a real count of zero.
     */
    public void setAlbumCount(String albumCount) {
        int count = 0;
        try {
            count = Integer.parseInt(albumCount);
        } catch (Exception e) {

        }
        this.albumCount = count;
    }

    public void setArtistPage(String artistPage) {
        this.artistPage = artistPage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setGener(String gener) {
        this.gener = gener;
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Same fallback as setAlbumCount(String): "40" stores 40, while null or "4x" stores 0.
     */
    public void setMusicCount(String musicCount) {
        int count = 0;
        try {
            count = Integer.parseInt(musicCount);
        } catch (Exception e) {

        }
        this.musicCount = count;
    }

    public void setPlaycnt(long playcnt) {
        this.playcnt = playcnt;
    }

    /**
     * Unlike the other string setters, a failed parse leaves radioId unchanged instead of
     * resetting it. With radioId at 5, setRadioId("x") keeps 5 and setRadioId("7") stores 7.
     */
    public void setRadioId(String radioId) {
        try {
            this.radioId = Integer.parseInt(radioId);
        } catch (Exception e) {

        }
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setMVCount(int count) {
        this.mvCount = count;
    }

    /**
     * Parses like setMusicCount(String): "3" stores 3, while null or "3.5" stores 0 because
     * parseInt accepts only whole numbers.
     */
    public void setMVCount(String count) {
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (Exception e) {

        }
        this.mvCount = number;
    }

}
