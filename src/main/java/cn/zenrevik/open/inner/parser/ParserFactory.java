/*
 * Maps each request parameter object to a parser for its response. A static block fills two
 * class-keyed tables once: one of readers that unwrap the envelope's data, and one of zone
 * readers. getParser first handles three parameter types whose reader depends on the instance. It
 * then looks the exact class up in the zone table and then in the envelope table, and wraps the
 * reader in ZoneDataParser or DataParser. Readers are built from small combinators (kwList, list,
 * one, zoneList, strings) over the shared toList and toKwList loops.
 */
package cn.zenrevik.open.inner.parser;

import cn.zenrevik.base.bean.EvenThinkKey;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.LyricLineInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Scene;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.VipZoneListInfo;
import cn.zenrevik.base.bean.quku.AlbumPayInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.bean.quku.ZoneInfo;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.base.PurchasedType;
import cn.zenrevik.open.inner.param.AlbumMusicParam;
import cn.zenrevik.open.inner.param.AlbumPayInfoParam;
import cn.zenrevik.open.inner.param.AllBandListParam;
import cn.zenrevik.open.inner.param.ArtistAlbumParam;
import cn.zenrevik.open.inner.param.ArtistMusicParam;
import cn.zenrevik.open.inner.param.ArtistParam;
import cn.zenrevik.open.inner.param.BandListInfoParam;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.param.BillbroadListParam;
import cn.zenrevik.open.inner.param.BillbroadMusicParam;
import cn.zenrevik.open.inner.param.CarRecParam;
import cn.zenrevik.open.inner.param.CategoriesParam;
import cn.zenrevik.open.inner.param.ChildrenSongListParam;
import cn.zenrevik.open.inner.param.ClassifyArtistListParam;
import cn.zenrevik.open.inner.param.CollectAlbumParam;
import cn.zenrevik.open.inner.param.CollectSongListParam;
import cn.zenrevik.open.inner.param.CollectStatusParam;
import cn.zenrevik.open.inner.param.DailyDiscoveryMusicParam;
import cn.zenrevik.open.inner.param.DailyHotMusicParam;
import cn.zenrevik.open.inner.param.DailyMusicParam;
import cn.zenrevik.open.inner.param.DailyNewMusicParam;
import cn.zenrevik.open.inner.param.DailyReviewMusicParam;
import cn.zenrevik.open.inner.param.FetchAlbumByMusicIdParam;
import cn.zenrevik.open.inner.param.FetchMusicByIdParam;
import cn.zenrevik.open.inner.param.FetchMusicBySongListIdParam;
import cn.zenrevik.open.inner.param.FetchNewMusicParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceAlbumParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;
import cn.zenrevik.open.inner.param.HolidaySongListParam;
import cn.zenrevik.open.inner.param.HomeClassifyListParam;
import cn.zenrevik.open.inner.param.HotKeyAssociationParam;
import cn.zenrevik.open.inner.param.HotKeyParam;
import cn.zenrevik.open.inner.param.LyricParam;
import cn.zenrevik.open.inner.param.MoreAlbumParam;
import cn.zenrevik.open.inner.param.MoreArtistParam;
import cn.zenrevik.open.inner.param.MoreSongListInfoParam;
import cn.zenrevik.open.inner.param.MusicQualityParam;
import cn.zenrevik.open.inner.param.PauseMusicParam;
import cn.zenrevik.open.inner.param.PurchasedListParam;
import cn.zenrevik.open.inner.param.RadioMusicParam;
import cn.zenrevik.open.inner.param.RadioParam;
import cn.zenrevik.open.inner.param.RecommendDigitalAlbumParam;
import cn.zenrevik.open.inner.param.RecommendOrHotSonglListParam;
import cn.zenrevik.open.inner.param.SceneParam;
import cn.zenrevik.open.inner.param.SearchAlbumByKeyParam;
import cn.zenrevik.open.inner.param.SearchArtistByKeyParam;
import cn.zenrevik.open.inner.param.SearchMusicAccurateParam;
import cn.zenrevik.open.inner.param.SearchMusicParam;
import cn.zenrevik.open.inner.param.SearchRadioByKeyParam;
import cn.zenrevik.open.inner.param.SearchSongListByKeyParam;
import cn.zenrevik.open.inner.param.SearchTipsParam;
import cn.zenrevik.open.inner.param.SimilarSongParam;
import cn.zenrevik.open.inner.param.SongListByTagParam;
import cn.zenrevik.open.inner.param.SoundSceneListParam;
import cn.zenrevik.open.inner.param.SubscribeArtistParam;
import cn.zenrevik.open.inner.param.VipSongListParam;
import cn.zenrevik.open.inner.param.VipZoneCategoryParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioParam;
import cn.zenrevik.open.inner.param.ZoneInfoByTagIdParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioParam;
import cn.zenrevik.open.inner.param.ZoneRecommandParam;
import cn.zenrevik.open.inner.parser.imp.DataParser;
import cn.zenrevik.open.inner.parser.imp.DataParser.Reader;
import cn.zenrevik.open.inner.parser.imp.ZoneDataParser;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicFavoriteStateParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListDetailParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListOperationParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UpdateListParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UserMusicListParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parser of each open-API request. Every answer is an encrypted envelope (BaseParser) whose
 * "data" is, by result type: a KwList {"total":N,"list":[items]}, a List [items], one item {...},
 * or a boolean, number or text. The Zone* requests are answered in plain JSON (BaseZoneParser)
 * with data {"total":N,"list":[items]}. Item keys are QukuItemReader's and the readers' below.
 */
public class ParserFactory {
    /**
     * Keyed by exact parameter class, filled only in the static block and read by getParser; a
     * class put twice would keep only its last reader.
     */
    private static final Map<Class<?>, Reader<?>> readers = new HashMap<>();
    /**
     * getParser consults this table before readers, so a class present in both tables would get a
     * ZoneDataParser.
     */
    private static final Map<Class<?>, Reader<?>> zoneReaders = new HashMap<>();

    static {
        // These readers capture only their item reader, so one instance can be stored under
        // several keys.
        Reader<KwList<Music>> musicKwList = kwList(QukuItemReader::music);
        Reader<List<Music>> musicList = list(QukuItemReader::music);
        for (Class<?> c : new Class<?>[]{AlbumMusicParam.class, ArtistMusicParam.class, BandListInfoParam.class,
                BillbroadMusicParam.class, DailyDiscoveryMusicParam.class, DailyHotMusicParam.class,
                DailyNewMusicParam.class, DailyReviewMusicParam.class, FetchMusicBySongListIdParam.class,
                SearchMusicAccurateParam.class, SearchMusicParam.class, MusicListDetailParam.class}) {
            readers.put(c, musicKwList);
        }
        // Here data is the array itself, so no total is read.
        for (Class<?> c : new Class<?>[]{DailyMusicParam.class, FetchNewMusicParam.class, MusicQualityParam.class,
                RadioMusicParam.class, SimilarSongParam.class}) {
            readers.put(c, musicList);
        }
        // Here data is one music object handed straight to the item reader, with no list around
        // it.
        readers.put(FetchMusicByIdParam.class, one(QukuItemReader::music));
        readers.put(PauseMusicParam.class, one(QukuItemReader::music));

        Reader<KwList<Object>> albumKwList = kwList(QukuItemReader::album);
        readers.put(ArtistAlbumParam.class, albumKwList);
        readers.put(FiveOneVoiceAlbumParam.class, albumKwList);
        readers.put(SearchAlbumByKeyParam.class, albumKwList);
        // MoreAlbumParam and RecommendDigitalAlbumParam get bare album arrays, while the artist,
        // voice-album and search requests get a KwList; the choice must match the type the caller
        // expects, because getParser's cast is unchecked.
        readers.put(MoreAlbumParam.class, list(QukuItemReader::album));
        readers.put(RecommendDigitalAlbumParam.class, list(QukuItemReader::album));
        readers.put(FetchAlbumByMusicIdParam.class, one(QukuItemReader::album));

        readers.put(ArtistParam.class, kwList(QukuItemReader::artist));
        readers.put(SearchArtistByKeyParam.class, kwList(QukuItemReader::artist));
        // MoreArtistParam answers one artist object, not a list, although it shares the artist
        // item reader.
        readers.put(MoreArtistParam.class, one(QukuItemReader::artist));

        Reader<KwList<Object>> songListKwList = kwList(QukuItemReader::songList);
        for (Class<?> c : new Class<?>[]{ChildrenSongListParam.class, HomeClassifyListParam.class,
                RecommendOrHotSonglListParam.class, SearchSongListByKeyParam.class, SongListByTagParam.class}) {
            readers.put(c, songListKwList);
        }
        readers.put(HolidaySongListParam.class, list(QukuItemReader::songList));
        readers.put(MoreSongListInfoParam.class, one(QukuItemReader::songList));

        readers.put(RadioParam.class, kwList(QukuItemReader::radio));
        readers.put(SearchRadioByKeyParam.class, kwList(QukuItemReader::radio));
        readers.put(BillbroadListParam.class, list(QukuItemReader::billboard));
        // Each element is a group with a title and its own billboards array, read by
        // billboardGroup.
        readers.put(AllBandListParam.class, list(ParserFactory::billboardGroup));
        // Each array element is itself a category group: toKwList reads its list and total, then
        // its name is set, giving a List of named KwLists.
        readers.put(CategoriesParam.class, list(json -> {
            KwList<Object> group = toKwList(json, QukuItemReader::category);
            group.setName(json.optString("name"));
            return group;
        }));
        readers.put(ClassifyArtistListParam.class, kwList(ParserFactory::artistCategory));
        readers.put(CarRecParam.class, one(ParserFactory::carRec));
        readers.put(SceneParam.class, list(ParserFactory::scene));
        readers.put(SoundSceneListParam.class, kwList(ParserFactory::soundScene));
        readers.put(VipSongListParam.class, kwList(ParserFactory::vipSongList));
        readers.put(VipZoneCategoryParam.class, list(ParserFactory::vipZone));
        readers.put(LyricParam.class, list(ParserFactory::lyricLine));
        // Both hot-key requests share the text-array reader, so data must be an array of strings.
        readers.put(HotKeyParam.class, strings());
        readers.put(HotKeyAssociationParam.class, strings());
        // Runs strings() on the same envelope and wraps each text in an EvenThinkKey, keeping the
        // order; an empty array gives an empty list.
        readers.put(SearchTipsParam.class, envelope -> {
            List<EvenThinkKey> keys = new ArrayList<>();
            for (String text : strings().read(envelope)) {
                EvenThinkKey key = new EvenThinkKey();
                key.setKey(text);
                keys.add(key);
            }
            return keys;
        });
        // Only msg is read from the data object, so other CollectStatusInfo fields keep their
        // defaults.
        readers.put(CollectStatusParam.class, one(json -> {
            CollectStatusInfo info = new CollectStatusInfo();
            info.setMsg(json.optString("msg"));
            return info;
        }));
        readers.put(AlbumPayInfoParam.class, one(ParserFactory::albumPayInfo));
        readers.put(UserMusicListParam.class, list(ParserFactory::cloudMusicList));
        // Unlike the opt readers used for item fields, getBoolean throws JSONException when data
        // is missing or not boolean-like.
        Reader<Boolean> bool = envelope -> envelope.getBoolean("data");
        for (Class<?> c : new Class<?>[]{CollectAlbumParam.class, CollectSongListParam.class, SubscribeArtistParam.class,
                MusicFavoriteStateParam.class, UpdateListParam.class}) {
            readers.put(c, bool);
        }

        // Zone readers read list from the object they are given instead of unwrapping an
        // envelope's data.
        Reader<List<Object>> zoneRadios = zoneList(QukuItemReader::radio);
        zoneReaders.put(ZoneAudioRadioParam.class, zoneRadios);
        zoneReaders.put(ZoneMusicRadioParam.class, zoneRadios);
        zoneReaders.put(ZoneMusicRadioMoreParam.class, zoneRadios);
        zoneReaders.put(ZoneAudioRadioMoreParam.class, zoneList(QukuItemReader::album));
        zoneReaders.put(ZoneRecommandParam.class, zoneList(QukuItemReader::songList));
        // This is the only zone reader that keeps total: it returns a KwList of ZoneInfo where the
        // others return a plain List.
        zoneReaders.put(ZoneInfoByTagIdParam.class, (Reader<KwList<ZoneInfo>>) data -> toKwList(data, ParserFactory::zoneInfo));
    }

    /**
     * Null for a request this factory does not know.
     */
    @SuppressWarnings("unchecked")
    public static <T> IParser<T> getParser(BaseParam param) {
        // These instanceof branches come before the table lookups because their reader depends on
        // values inside the instance, so a new parser is built on each call; instanceof also
        // matches subclasses, while the tables match only the exact class.
        if (param instanceof FiveOneVoiceMusicParam) {
            final FiveOneVoiceMusicParam album = (FiveOneVoiceMusicParam) param;
            // The captured param's album id, album name and image overwrite the albumid and img
            // values that QukuItemReader.music has just read, for every track.
            return (IParser<T>) new DataParser<>(kwList(json -> {
                Music music = QukuItemReader.music(json);
                music.albumId = album.getAlbumId();
                music.album = album.getAlbum();
                music.imageUrl = album.getImageUrl();
                return music;
            }));
        }
        if (param instanceof PurchasedListParam) {
            // Any purchased type other than ALBUM, null included, is read as music.
            boolean albums = ((PurchasedListParam) param).getpType() == PurchasedType.ALBUM;
            return (IParser<T>) new DataParser<>(albums ? kwList(QukuItemReader::album) : kwList(QukuItemReader::music));
        }
        if (param instanceof MusicListOperationParam) {
            // Creating a list (op 4) answers the new list id, the other operations a boolean.
            boolean create = ((MusicListOperationParam) param).getOp() == 4;
            return (IParser<T>) new DataParser<>(create ? envelope -> envelope.getLong("data")
                    : envelope -> envelope.getBoolean("data"));
        }
        // Because the lookup uses getClass(), a subclass of a registered parameter misses this
        // table; if the next table misses it too, the result is null.
        Reader<?> zoneReader = zoneReaders.get(param.getClass());
        if (zoneReader != null) {
            return (IParser<T>) new ZoneDataParser<>(zoneReader);
        }
        Reader<?> reader = readers.get(param.getClass());
        // The unchecked cast trusts that T matches the reader's result type; a mismatch surfaces
        // only later, where the caller uses the result.
        return reader == null ? null : (IParser<T>) new DataParser<>(reader);
    }

    /**
     * getJSONObject throws JSONException if data is absent or not an object, and the other
     * combinators behave the same way for their own key.
     */
    private static <T> Reader<KwList<T>> kwList(Reader<? extends T> item) {
        return envelope -> toKwList(envelope.getJSONObject("data"), item);
    }

    private static <T> Reader<List<T>> list(Reader<? extends T> item) {
        return envelope -> toList(envelope.getJSONArray("data"), item);
    }

    /**
     * Hands the data object itself to the item reader.
     */
    private static <T> Reader<T> one(Reader<T> item) {
        return envelope -> item.read(envelope.getJSONObject("data"));
    }

    private static <T> Reader<List<T>> zoneList(Reader<? extends T> item) {
        return data -> toList(data.getJSONArray("list"), item);
    }

    /**
     * Builds a fresh reader on each call; it keeps entries in array order, and an empty array
     * gives an empty list.
     */
    private static Reader<List<String>> strings() {
        return envelope -> {
            JSONArray array = envelope.getJSONArray("data");
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                texts.add(array.getString(i));
            }
            return texts;
        };
    }

    /**
     * The list is set before total, so the fallback kwList.size() is taken after the items are in.
     * For example, three items with no total give total 3, while "total":120 is kept even though
     * only three items were read.
     */
    private static <T> KwList<T> toKwList(JSONObject json, Reader<? extends T> item) throws JSONException {
        KwList<T> kwList = new KwList<>();
        kwList.setList(toList(json.getJSONArray("list"), item));
        kwList.setTotal(json.optInt("total", kwList.size()));
        return kwList;
    }

    /**
     * Every element must be an object: a non-object makes getJSONObject throw and the whole parse
     * fails. QukuItemReader's children loop, by contrast, skips such elements.
     */
    private static <T> List<T> toList(JSONArray array, Reader<? extends T> item) throws JSONException {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(item.read(array.getJSONObject(i)));
        }
        return items;
    }

    /** {"title", "billboards":[billboard items]} */
    private static BillboardInfoV2 billboardGroup(JSONObject json) throws JSONException {
        BillboardInfoV2 group = new BillboardInfoV2();
        group.setTitle(json.optString("title"));
        // A group without a billboards array throws JSONException, while a missing title just
        // gives an empty string.
        group.setBillboardInfo(toList(json.getJSONArray("billboards"), QukuItemReader::billboard));
        return group;
    }

    /** {"id", "typeid", "typename"} */
    private static ArtistCategoryInfo artistCategory(JSONObject json) {
        ArtistCategoryInfo info = new ArtistCategoryInfo();
        info.setId(json.optLong("id"));
        info.setTypeId(json.optInt("typeid"));
        info.setTypeName(json.optString("typename"));
        return info;
    }

    /** {"list":[{"id", "recid", "type", "sourceid", "info"}]} */
    private static CarRecInfo carRec(JSONObject json) throws JSONException {
        CarRecInfo info = new CarRecInfo();
        // Each entry maps its keys one to one; missing numbers read as 0 and a missing info reads
        // as an empty string.
        info.setList(toList(json.getJSONArray("list"), item -> {
            CarRecListInfo rec = new CarRecListInfo();
            rec.setId(item.optInt("id"));
            rec.setRecId(item.optInt("recid"));
            rec.setType(item.optInt("type"));
            rec.setSourceId(item.optLong("sourceid"));
            rec.setInfo(item.optString("info"));
            return rec;
        }));
        return info;
    }

    /** {"id", "name"} */
    private static Scene scene(JSONObject json) {
        Scene scene = new Scene();
        scene.setId(json.optLong("id"));
        scene.setName(json.optString("name"));
        return scene;
    }

    /** {"id", "title", "subtitle", "pic_big", "pic_small", "file", "file2" (the sound), "jsonfile" (the video), "iffree", "priority"} */
    private static SoundSceneInfo soundScene(JSONObject json) {
        SoundSceneInfo info = new SoundSceneInfo();
        info.setId(json.optInt("id"));
        info.setTitle(json.optString("title"));
        info.setSubTitle(json.optString("subtitle"));
        // The picture and file keys fall back to null, so an absent key gives null, whereas title
        // and subtitle give an empty string.
        info.setPicBig(json.optString("pic_big", null));
        info.setPicSmall(json.optString("pic_small", null));
        info.setFileAddr(json.optString("file", null));
        info.setFileAddr2(json.optString("file2", null));
        info.setJsonFile(json.optString("jsonfile", null));
        // An absent iffree reads as false and an absent priority as 0.
        info.setIfFree(json.optBoolean("iffree"));
        info.setPriority(json.optInt("priority"));
        return info;
    }

    /** {"id", "type", "title", "img"} */
    private static VipSongListInfo vipSongList(JSONObject json) {
        VipSongListInfo info = new VipSongListInfo();
        info.setId(json.optLong("id"));
        info.setType(json.optString("type"));
        info.setTitle(json.optString("title"));
        info.setImgUrl(json.optString("img", null));
        return info;
    }

    /** {"id", "name"} */
    private static VipZoneListInfo vipZone(JSONObject json) {
        VipZoneListInfo info = new VipZoneListInfo();
        info.setId(json.optLong("id"));
        info.setName(json.optString("name"));
        return info;
    }

    /** {"time" (ms), "text"} */
    private static LyricLineInfo lyricLine(JSONObject json) {
        LyricLineInfo line = new LyricLineInfo();
        // A missing time reads as 0, which places the line at the start.
        line.setTime(json.optLong("time"));
        line.setText(json.optString("text"));
        return line;
    }

    /** {"albumid", "price", "bought"} */
    private static AlbumPayInfo albumPayInfo(JSONObject json) {
        AlbumPayInfo info = new AlbumPayInfo();
        info.albumId = json.optLong("albumid");
        info.price = json.optInt("price");
        // An absent bought flag reads as false and an absent price as 0.
        info.bought = json.optBoolean("bought");
        return info;
    }

    /** {"id", "name", "type"} */
    private static CloudMusicList cloudMusicList(JSONObject json) {
        CloudMusicList list = new CloudMusicList();
        list.setListId(json.optLong("id"));
        list.setName(json.optString("name"));
        list.setType(json.optString("type"));
        return list;
    }

    /** {"id", "name", "img", "digest", "sourceid", "sourcename", "sourcepic", "modelid", "status", "updatetype", "create_time"} */
    private static ZoneInfo zoneInfo(JSONObject json) {
        ZoneInfo info = new ZoneInfo();
        // id and create_time are kept as strings while sourceid, modelid, status and updatetype
        // are ints; absent img and sourcepic give null, and other absent strings give empty text.
        info.setId(json.optString("id"));
        info.setName(json.optString("name"));
        info.setImageUrl(json.optString("img", null));
        info.setDigest(json.optString("digest"));
        info.setSourceId(json.optInt("sourceid"));
        info.setSourceName(json.optString("sourcename"));
        info.setSourcePic(json.optString("sourcepic", null));
        info.setModelId(json.optInt("modelid"));
        info.setStatus(json.optInt("status"));
        info.setUpdateType(json.optInt("updatetype"));
        info.setCreateTime(json.optString("create_time"));
        return info;
    }
}
