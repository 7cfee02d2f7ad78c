/*
 * Tags kinds of network request. Each constant may carry a fixed mode code, and callers can attach
 * a SubTypeMode to it.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public enum CgiSubType {
    PAY_TASK("PAY_TASK_MODE"), BIGPIC, SMALLPIC, IMAGE, CAR_RECOMMEND, RADIO(
            "RADIO_MODE"), LYRIC, LOGIN(
            "LOGIN_MODE"), MUSIC_LIST("MUSIC_LIST_MODE"), SONG_LIST(
            "SONG_LIST_MODE"), ARTIST_TAG("ARTIST_TAG"), ARTIST_LIST_BY_TAG(
            "ARTIST_LIST_BY_TAG"), CLOUD("CLOUD_MODE"), BILLBOARD_LIST, BILLBOARD(
    		), ARTIST("ARTIST_MODE"), SEARCH("SEARCH_MODE"), ALBUM(
            "ALBUM_MODE"), CATEGORIES("CATEGORIES_MODE"), CHARGE_MUSIC, INFO(
            "INFO_MODE"), COLLECT("COLLECT_MODE"), MUSIC("MUSIC_MODE"), SCENE, TEMPLATE_AREA, OSTAR, FETCH_UID,
    PARTENR, FM("FM_MODE"), VIDEO("VIDEO_MODE"), COPYRIGHT, AUDIO_EFFECT_CONFIG, MV_URL,
    USER("USER_MODE"),
    ;
    /**
     * Each enum constant is one shared instance, so withSubTypeMode changes this value for every
     * holder of that constant; the field is not final.
     */
    private SubTypeMode subTypeMode;
    private final String  code;

    CgiSubType(String code) {
        this.code = code;
    }
    /**
     * Constants declared without an argument, such as BIGPIC or LYRIC, report a null code.
     */
    CgiSubType(){
        this.code = null;
    }
    public String getCode(){
        return code;
    }
    public SubTypeMode getSubTypeMode() {
        return subTypeMode;
    }

    public CgiSubType withSubTypeMode(SubTypeMode mode) {
        this.subTypeMode = mode;
        return this;
    }
}
