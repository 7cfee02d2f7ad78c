package cn.zenrevik.open.inner.parser;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the catalogue items of the server's JSON, shared by the open API's parsers and the old
 * online listings. Every item has id, name, img, small_img, desc, extend, publish, isnew,
 * update_time and url; lists add digest, listencnt and children (items); the other keys are listed
 * with each reader.
 */
public class QukuItemReader {

    /**
     * An item of the kind its "type" names (a BaseQukuItem TYPE_ value, e.g. "music",
     * "Songlist", "album", "artist", "Billboard", "radio", "mv", "tab", "list"); any other type gives
     * a plain list item.
     */
    public static BaseQukuItem item(JSONObject json) {
        String type = json.optString("type");
        switch (type) {
            case BaseQukuItem.TYPE_MUSIC:
                return musicInfo(new MusicInfo(), json);
            case BaseQukuItem.TYPE_MV:
                return musicInfo(new MvInfo(), json);
            case BaseQukuItem.TYPE_SONGLIST:
                return songList(json);
            case BaseQukuItem.TYPE_ALBUM:
                return album(json);
            case BaseQukuItem.TYPE_ARTIST:
                return artist(json);
            case BaseQukuItem.TYPE_BILLBOARD:
                return billboard(json);
            case BaseQukuItem.TYPE_RADIO:
                return radio(json);
            case BaseQukuItem.TYPE_TAB:
                return list(new TabInfo(), json);
            default:
                return list(new BaseQukuItemList(type), json);
        }
    }

    /**
     * Keys: rid, artist, artistid, album, duration, format, hot, chargetype, payversion, minfo
     * ("bitrate:128,format:mp3,size:N;..." as Music.parseResourceStringFromQuku reads it), hasmv
     * ("1"), mvquality ("MP4|MP4UL"), musictype, disable ("true"), oversea_copyright.
     */
    public static MusicInfo musicInfo(JSONObject json) {
        return musicInfo(new MusicInfo(), json);
    }

    /**
     * The Music of musicInfo's keys, with albumid, img, source and tag copied in as they are.
     */
    public static Music music(JSONObject json) {
        Music music = musicInfo(json).getMusic();
        music.albumId = json.optLong("albumid");
        music.imageUrl = json.optString("img", null);
        music.source = json.optString("source", null);
        music.tag = json.optString("tag", null);
        return music;
    }

    /**
     * Keys: uid, uname, favorcnt, musicnum, playnum, info, tag, type, hts_img (large picture),
     * playlisttype and typename (the home section the list belongs to and its title).
     */
    public static SongListInfo songList(JSONObject json) {
        SongListInfo info = list(new SongListInfo(), json);
        info.setUid(json.optString("uid"));
        info.setUname(json.optString("uname"));
        info.setFavorCnt(json.optInt("favorcnt"));
        info.setMusicnum(json.optInt("musicnum"));
        info.setSongListCount(json.optInt("musicnum"));
        info.setPlayNum(json.optInt("playnum"));
        info.setInfo(json.optString("info"));
        info.setTag(json.optString("tag"));
        info.setType(json.optInt("type"));
        info.setHtsPic(json.optString("hts_img", null));
        info.setPlaylistType(json.optString("playlisttype", null));
        info.setTypeName(json.optString("typename", null));
        return info;
    }

    /**
     * Keys: artist, artistid, company, digest, hot, musiccnt, hts_img, auditions (boolean).
     */
    public static AlbumInfo album(JSONObject json) {
        AlbumInfo info = base(new AlbumInfo(), json);
        info.setArtist(json.optString("artist"));
        info.setArtistID(json.optLong("artistid"));
        info.setCompany(json.optString("company"));
        info.setDigest(json.optString("digest"));
        info.setHot(json.optString("hot"));
        info.setMusicCount(json.optInt("musiccnt"));
        info.setHtsPic(json.optString("hts_img", null));
        info.setAuditions(json.optBoolean("auditions"));
        return info;
    }

    /**
     * Keys: digest, intro, albumcnt, musiccnt, mvcnt, country, hts_img.
     */
    public static ArtistInfo artist(JSONObject json) {
        ArtistInfo info = base(new ArtistInfo(), json);
        info.setDigest(json.optString("digest"));
        info.setIntro(json.optString("intro"));
        info.setAlbumCount(json.optInt("albumcnt"));
        info.setMusicCount(json.optInt("musiccnt"));
        info.setMVCount(json.optInt("mvcnt"));
        info.setCountry(json.optString("country"));
        info.setHtsPic(json.optString("hts_img", null));
        return info;
    }

    /**
     * Keys: digest, listencnt, radio_id (the id used to fetch its music).
     */
    public static RadioInfo radio(JSONObject json) {
        RadioInfo info = base(new RadioInfo(), json);
        info.setDigest(json.optString("digest"));
        info.setListenCnt(json.optString("listencnt"));
        info.setCid(json.optInt("radio_id"));
        return info;
    }

    /**
     * A billboard; its children are its tabs.
     */
    public static BillboardInfo billboard(JSONObject json) {
        return list(new BillboardInfo(), json);
    }

    /**
     * A music category; its children are its song-list tags.
     */
    public static CategoryListInfo category(JSONObject json) {
        return list(new CategoryListInfo(), json);
    }

    private static <T extends MusicInfo> T musicInfo(T info, JSONObject json) {
        base(info, json);
        info.setRid(json.optLong("rid"));
        info.setArtist(json.optString("artist"));
        info.setArtistId(json.optLong("artistid"));
        info.setAlbum(json.optString("album"));
        info.setDuration(json.optInt("duration"));
        info.setFormat(json.optString("format", null));
        info.setHot(json.optString("hot"));
        info.setChargeType(json.optInt("chargetype"));
        info.setPayVersion(json.optInt("payversion"));
        info.setMinfo(json.optString("minfo", null));
        info.setHasMv(json.optString("hasmv"));
        info.setMvQuality(json.optString("mvquality"));
        info.setMusicType(json.optInt("musictype"));
        info.setDisable(json.optString("disable"));
        info.setOversea_copyright(json.optString("oversea_copyright", null));
        return info;
    }

    private static <T extends BaseQukuItemList> T list(T list, JSONObject json) {
        base(list, json);
        list.setDigest(json.optString("digest"));
        list.setListenCnt(json.optString("listencnt"));
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child != null) {
                list.addChild(item(child));
            }
        }
        return list;
    }

    private static <T extends BaseQukuItem> T base(T item, JSONObject json) {
        item.setId(json.optString("id"));
        item.setName(json.optString("name"));
        item.setImageUrl(json.optString("img", null));
        item.setSmallImageUrl(json.optString("small_img", null));
        item.setDescription(json.optString("desc"));
        item.setExtend(json.optString("extend"));
        item.setPublish(json.optString("publish"));
        item.setIsNew(json.optString("isnew"));
        item.setUpdateTime(json.optString("update_time"));
        item.setUrl(json.optString("url", null));
        return item;
    }
}
