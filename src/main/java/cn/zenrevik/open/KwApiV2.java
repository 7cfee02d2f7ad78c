/*
 * Static facade over one shared IKwApiV2 instance, a KwApiImpV2 created when the class loads. init
 * hands that instance the app credentials and a Handler. Every other method forwards its arguments
 * to one method of the instance and returns the Cancellable it produces. Results and errors reach
 * the caller through the KwApiV2Listener passed in, not through the return value; the Cancellable
 * only lets the caller cancel the request. Nothing in this class checks that init ran before a
 * fetch method is called, and no argument is validated here.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.EvenThinkKey;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.LyricLineInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Scene;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.VipZoneListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ZoneInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.open.inner.IKwApiV2;
import cn.zenrevik.open.inner.KwApiImpV2;

import java.util.List;

public class KwApiV2 {
    /**
     * The field is static final, so this one implementation is created once and shared by all
     * callers in the process; every method below delegates to it.
     */
    private static final IKwApiV2 kwApiImpV2 = new KwApiImpV2();

    /**
     * Credentials are passed first and the Handler second, as two separate calls on the
     * implementation. Null or empty values are not rejected here and reach the implementation
     * unchanged.
     */
    public static void init(String appId, String appKey, String appSecret, Handler handler) {
        kwApiImpV2.init(appId, appKey, appSecret);
        kwApiImpV2.setCallbackHandler(handler);
    }

    /**
     * 获取系列场景的分类.
     */
    public static Cancellable fetchAllScene(KwApiV2Listener<List<Scene>> listener) {
        // Takes nothing but the listener; the Cancellable comes straight from the implementation.
        return kwApiImpV2.fetchAllScene(listener);
    }

    /**
     * 获取首页分类歌单.
     */
    public static Cancellable fetchHomeClassifyList(KwApiV2Listener<KwList<SongListInfo>> listener) {
        return kwApiImpV2.fetchHomeClassifyList(listener);
    }

    /**
     * 获取新歌推荐.
     */
    public static Cancellable fetchNewSongs(int size, KwApiV2Listener<List<Music>> listener) {
        // size is forwarded as given, with no bounds check at this layer.
        return kwApiImpV2.fetchNewSongs(size, listener);
    }

    /**
     * 根据酷我分类标签值, 获取分类下歌单列表数据.
     */
    public static Cancellable fetchSongListByTag(long id, int page, int subVersion, KwApiV2Listener<KwList<SongListInfo>> listener) {
        // id, page and subVersion are passed through in the same order; any meaning of subVersion
        // is decided by the implementation.
        return kwApiImpV2.fetchSongListByTag(id, page, subVersion, listener);
    }

    /**
     * 获取热门和推荐歌单列表.
     */
    public static Cancellable fetchRecommendOrHotSongList(FetchSongListType type, int page, int size, KwApiV2Listener<KwList<SongListInfo>> listener) {
        // Delegates to the implementation's fetchRecommendSongList for both hot and recommended
        // lists, so the FetchSongListType argument is the only thing that tells the two apart.
        return kwApiImpV2.fetchRecommendSongList(type, page, size, listener);
    }

    /**
     * 获取酷我音乐分类.
     */
    public static Cancellable fetchMusicCategories(KwApiV2Listener<List<KwList<CategoryListInfo>>> listener) {
        // The listener receives a list of KwList pages rather than one flat list, matching what
        // the implementation returns.
        return kwApiImpV2.fetchMusicCategories(listener);
    }

    /**
     * 获取推荐的数字专辑.
     */
    public static Cancellable fetchRecommendDigitalAlbum(KwApiV2Listener<List<AlbumInfo>> listener) {
        // Logs the call under the KwApiV2 tag before delegating. This method and
        // fetchZoneInfoByTagId are the only ones here that log.
        KwLog.logInfo("KwApiV2", "fetchRecommendDigitalAlbum");
        return kwApiImpV2.fetchRecommendDigitalAlbum(listener);
    }

    /**
     * 获取系列场景给定时间的歌单.
     *
     * @param scene    需要获取的场景信息.
     * @param listener 回调.
     */
    public static Cancellable fetchHolidaySongList(Scene scene, KwApiV2Listener<List<SongListInfo>> listener) {
        // The Scene object is passed as-is; it is typically one of the items delivered by
        // fetchAllScene, since both use the same Scene type.
        return kwApiImpV2.fetchHolidaySongList(scene, listener);
    }

    /**
     * 获取给定专辑ids对应专辑列表.
     *
     * @param albumIds ids列表.
     * @param listener 成功后的回调.
     */
    public static Cancellable fetchAlbumMoreInfo(long[] albumIds, KwApiV2Listener<List<AlbumInfo>> listener) {
        // The array reference is passed straight to the implementation; a null or empty array is
        // not checked here.
        return kwApiImpV2.fetchAlbumMoreInfo(albumIds, listener);
    }

    /**
     * 获取给定歌单id对应的歌单信息.
     *
     * @param songId   歌单的id.
     * @param listener 成功后的回调.
     */
    public static Cancellable fetchSongListMoreInfo(long songId, KwApiV2Listener<SongListInfo> listener) {
        // Despite its name, songId is the song list id, as the javadoc states, and is forwarded
        // unchanged.
        return kwApiImpV2.fetchSongListMoreInfo(songId, listener);
    }

    /**
     * 获取给定歌手id对应的歌手信息
     */
    public static Cancellable fetchArtistMoreInfo(long artistId, KwApiV2Listener<ArtistInfo> listener) {
        return kwApiImpV2.fetchArtistMoreInfo(artistId, listener);
    }

    /**
     * 订阅，或取消订阅指定专辑
     *
     * @param albumInfo 专辑信息
     * @param op        操作类型.
     * @param listener  成功后的回调.
     */
    public static Cancellable collectAlbum(String albumInfo, int op, KwApiV2Listener<Boolean> listener) {
        // albumInfo is a String, not an AlbumInfo, and op is a raw int. Both are forwarded
        // untouched, so their format and allowed values are defined entirely by the
        // implementation.
        return kwApiImpV2.collectAlbum(albumInfo, op, listener);
    }

    /**
     * 订阅，或取消订阅指定歌单.
     *
     * @param songListInfo 歌单信息.
     * @param op           操作类型.
     * @param listener     成功后的回调.
     */
    public static Cancellable collectSongList(String songListInfo, int op, KwApiV2Listener<Boolean> listener) {
        // Same shape as collectAlbum: a String description plus an int op, passed through
        // untouched.
        return kwApiImpV2.collectSongList(songListInfo, op, listener);
    }

    /**
     * 取得歌手相关专辑列表
     *
     * @param artistInfo 歌手相关信息.
     * @param listener   成功后的回调.
     */
    public static Cancellable fetchArtistAlbum(ArtistInfo artistInfo, SortArtistAlbumType type, int page, int pageSize, KwApiV2Listener<KwList<AlbumInfo>> listener) {
        // The sort type and the paging values go to the implementation in the same order as
        // received.
        return kwApiImpV2.fetchArtistAlbum(artistInfo, type, page, pageSize, listener);
    }

    /**
     * 拉取专辑的歌曲.
     *
     * @param albumInfo 专辑信息.
     * @param page      页数.
     * @param size      分页大小.
     * @param listener  (最终结果在该listener中回调)
     */
    public static Cancellable fetchAlbumMusic(AlbumInfo albumInfo, int page, int size, KwApiV2Listener<KwList<Music>> listener) {
        // Paging is by page and size; this layer does not compute offsets.
        return kwApiImpV2.fetchAlbumMusic(albumInfo, page, size, listener);
    }

    /**
     * 取得歌手相关歌曲列表
     */
    public static Cancellable fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType type, int page, int pageSize, KwApiV2Listener<KwList<Music>> listener) {
        // Uses the same SortArtistAlbumType as fetchArtistAlbum, so one sort choice can drive both
        // the album and the song views of an artist.
        return kwApiImpV2.fetchArtistMusic(artistInfo, type, page, pageSize, listener);
    }

    /**
     * 从歌曲rid获取其所属专辑
     *
     * @param musicRid 音乐的rid.
     * @param listener 监听器.
     * @return 取消请求用的.
     */
    public static Cancellable fetchAlbumIdByRid(long musicRid, KwApiV2Listener<AlbumInfo> listener) {
        // Although the name says "Id", the listener receives a full AlbumInfo.
        return kwApiImpV2.fetchAlbumIdByRid(musicRid, listener);
    }

    /**
     * 通过歌手类型获得歌手列表.
     */
    public static Cancellable fetchArtistByType(ArtistTypeV2 artistType, String key, int page, int pageSize, KwApiV2Listener<KwList<ArtistInfo>> listener) {
        // key is passed alongside the artist type as an extra filter string; an empty or null key
        // is not special-cased here.
        return kwApiImpV2.fetchArtistByType(artistType, key, page, pageSize, listener);
    }

    /**
     * 获取排行榜的音乐列表
     *
     * @param billboardInfo 榜单的信息.
     * @param page          页数.
     * @param size          分页大小.
     * @param listener      (最终结果或出错在该listener中回调)
     */
    public static Cancellable fetchBillbroadMusic(BillboardInfo billboardInfo, int page, int size, KwApiV2Listener<KwList<Music>> listener) {
        // The method name's spelling matches the implementation method it calls, so keep both in
        // step when renaming.
        return kwApiImpV2.fetchBillbroadMusic(billboardInfo, page, size, listener);
    }

    /**
     * 系列场景.每天掐热歌单
     */
    public static Cancellable fetchDailyHotMusic(int limit, KwApiV2Listener<KwList<Music>> listener) {
        // This and the next three daily methods share one shape, a limit plus a listener. They
        // differ only in which implementation method they call.
        return kwApiImpV2.fetchDailyHotMusic(limit, listener);
    }

    /**
     * 系列场景.每天掐新歌榜
     */
    public static Cancellable fetchDailyNewMusic(int limit, KwApiV2Listener<KwList<Music>> listener) {
        // limit is forwarded unchanged, as in the other daily methods.
        return kwApiImpV2.fetchDailyNewMusic(limit, listener);
    }

    /**
     * 系列场景.每天掐复古歌单
     */
    public static Cancellable fetchDailyReviewMusic(int limit, KwApiV2Listener<KwList<Music>> listener) {
        // Same pattern as the other daily methods.
        return kwApiImpV2.fetchDailyReviewMusic(limit, listener);
    }

    /**
     * 系列场景.每天掐发现
     */
    public static Cancellable fetchDailyDiscoveryMusic(int limit, KwApiV2Listener<KwList<Music>> listener) {
        // Same pattern as the other daily methods.
        return kwApiImpV2.fetchDailyDiscoveryMusic(limit, listener);
    }

    /**
     * 搜索歌曲.
     *
     * @param name     歌曲名.
     * @param artist   歌手名.
     * @param album    专辑名.
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable searchMusic(String name, String artist, String album, int page, int size,
                                          KwApiV2Listener<KwList<Music>> callback) {
        // All three search fields and the paging values are forwarded in order. Which fields may
        // be null or empty is decided by the implementation.
        return kwApiImpV2.searchMusic(name, artist, album, page, size, callback);
    }

    /**
     * 精确搜索歌曲.
     *
     * @param name     歌曲名.
     * @param artist   歌手名.
     * @param album    专辑名.
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable searchMusicAccurate(String name, String artist, String album, int page, int size,
                                                  KwApiV2Listener<KwList<Music>> callback) {
        // Takes exactly the same arguments as searchMusic; the only difference is the
        // implementation method it calls.
        return kwApiImpV2.searchMusicAccurate(name, artist, album, page, size, callback);
    }

    /**
     * 搜索专辑.
     *
     * @param key      专辑主要关键字.
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable searchAlbumByKey(String key, int page, int size, KwApiV2Listener<KwList<AlbumInfo>> callback) {
        // Paged like the other keyword searches: key, page, size.
        return kwApiImpV2.searchAlbumByKey(key, page, size, callback);
    }

    /**
     * 搜索歌手.
     *
     * @param key      歌手主要关键字.
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable searchArtistByKey(String key, int page, int size, KwApiV2Listener<KwList<ArtistInfo>> callback) {
        // Same paging pattern as searchAlbumByKey, but with an artist result type.
        return kwApiImpV2.searchArtistByKey(key, page, size, callback);
    }

    /**
     * 搜索电台
     *
     * @param key      电台主要关键字.
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable searchRadioByKey(String key, int page, int size, KwApiV2Listener<KwList<RadioInfo>> callback) {
        // Same paging pattern as the other keyword searches, but with a radio result type.
        return kwApiImpV2.searchRadioByKey(key, page, size, callback);
    }

    /**
     * 搜索联想提示.
     *
     * @param keyword  关键字.
     * @param callback 回调.
     */
    public static Cancellable fetchSearchTips(String keyword, KwApiV2Listener<List<EvenThinkKey>> callback) {
        // Unlike the other searches it takes no paging arguments; the whole suggestion list
        // arrives in one callback.
        return kwApiImpV2.fetchSearchTips(keyword, callback);
    }

    /**
     * 搜索推荐词.
     */
    public static Cancellable fetchHotKeywords(int sections, KwApiV2Listener<List<String>> listener) {
        // sections is forwarded unchanged; its meaning is set by the implementation.
        return kwApiImpV2.fetchHotKeywords(sections, listener);
    }

    /**
     * 获取排行榜列表.
     */
    public static Cancellable fetchBillbroadList(long[] rids, KwApiV2Listener<List<BillboardInfo>> listener) {
        // rids is passed as a raw array reference, with no null or empty check here.
        return kwApiImpV2.fetchBillbroadList(rids, listener);
    }

    /**
     * 个性电台，根据歌曲ID获取相似歌曲列表.
     *
     * @param musicId  音乐ID
     * @param size     返回歌曲数量
     * @param listener 监听器
     * @return 取消请求用的
     */
    public static Cancellable fetchSimilarSong(long musicId, int size, KwApiV2Listener<List<Music>> listener) {
        // size is the requested number of similar songs, forwarded without clamping.
        return kwApiImpV2.fetchSimilarSong(musicId, size, listener);
    }

    /**
     * 获取暂停歌曲.
     */
    public static Cancellable fetchPauseSong(KwApiV2Listener<Music> listener) {
        // The listener receives a single Music, not a list.
        return kwApiImpV2.fetchPauseSong(listener);
    }

    /**
     * 获取儿童歌单列表数据.
     */
    public static Cancellable fetchChildrenSongList(int reqType, int reqSc, KwApiV2Listener<KwList<SongListInfo>> listener) {
        // reqType and reqSc are opaque ints passed straight through.
        return kwApiImpV2.fetchChildrenSongList(reqType, reqSc, listener);
    }

    /**
     * 获取VIP专区的信息.
     */
    public static Cancellable fetchVipSongList(long belongAlbum, int pageNum, int pageSize, KwApiV2Listener<KwList<VipSongListInfo>> listener) {
        // belongAlbum, pageNum and pageSize are forwarded in the same order.
        return kwApiImpV2.fetchVipSongList(belongAlbum, pageNum, pageSize, listener);
    }

    /**
     * 获取酷我vip的分类 .
     */
    public static Cancellable fetchVipZoneCategory(KwApiV2Listener<List<VipZoneListInfo>> listener) {
        // Takes no paging arguments; all categories arrive in one list.
        return kwApiImpV2.fetchVipZoneCategory(listener);
    }

    /**
     * 获取指定歌单的歌曲列表数据
     *
     * @param id       歌单ID
     * @param page     页码.
     * @param size     分页大小.
     * @param callback 回调.
     */
    public static Cancellable fetchMusicBySongListId(long id, int page, int size, FetchSongLitMusicType type,
                                                     KwApiV2Listener<KwList<Music>> callback) {
        // The FetchSongLitMusicType argument goes to the implementation after the paging values;
        // note the parameter order differs from the public signature only in that type comes last
        // before the callback.
        return kwApiImpV2.fetchMusicBySongListId(id, page, size, type, callback);
    }

    /**
     * 获取车载推荐列表.
     *
     * @param size     请求歌曲数量.
     * @param callback 回调.
     */
    public static Cancellable fetchCarRec(int size, KwApiV2Listener<CarRecInfo> callback) {
        // size is forwarded unchanged; the result is a single CarRecInfo.
        return kwApiImpV2.fetchCarRec(size, callback);
    }

    /**
     * 获取所有电台.
     *
     * @param page     页码.
     * @param pageSize 分页大小.
     * @param callback 回调.
     */
    public static Cancellable fetchRadio(int page, int pageSize, KwApiV2Listener<KwList<RadioInfo>> callback) {
        // Paging values are forwarded in the order received.
        return kwApiImpV2.fetchRadio(page, pageSize, callback);
    }

    /**
     * 根据电台ID获取电台歌曲列表.
     *
     * @param page     页码.
     * @param pageSize 分页大小.
     * @param rid      电台ID.
     * @param callback 回调.
     */
    public static Cancellable fetchRadioMusic(int page, int pageSize, long rid, KwApiV2Listener<List<Music>> callback) {
        // The parameter order is page, pageSize, rid, and it is kept as-is for the implementation
        // call. Note that the result is a plain List, not a KwList.
        return kwApiImpV2.fetchRadioMusic(page, pageSize, rid, callback);
    }

    /**
     * 获取热点专区.
     */
    public static Cancellable fetchZoneInfoByTagId(int size, int tagId, KwApiV2Listener<KwList<ZoneInfo>> listener) {
        // The log labels size as "digest". For example, fetchZoneInfoByTagId(10, 3, l) logs
        // "tagId:3 digest:10".
        KwLog.logInfo("KwApiV2", String.format("fetchZoneInfoByTagId tagId:%s digest:%s", tagId, size));
        // The public signature takes (size, tagId), but the implementation is called with (tagId,
        // size). With the example above, it receives (3, 10).
        return kwApiImpV2.fetchZoneInfoByTagId(tagId, size, listener);
    }

    /**
     * Unlike fetchZoneInfoByTagId, showCount and id keep their order on the way to the
     * implementation.
     */
    public static Cancellable fetchZoneMusicRadio(int showCount, int id, KwApiV2Listener<List<RadioInfo>> listener) {
        return kwApiImpV2.fetchZoneMusicRadio(showCount, id, listener);
    }

    /**
     * Same argument order and result type as fetchZoneMusicRadio.
     */
    public static Cancellable fetchZoneAudioRadio(int showCount, int id, KwApiV2Listener<List<RadioInfo>> listener) {
        return kwApiImpV2.fetchZoneAudioRadio(showCount, id, listener);
    }

    /**
     * Same argument order and result type as fetchZoneMusicRadio.
     */
    public static Cancellable fetchZoneMusicRadioMore(int showCount, int id, KwApiV2Listener<List<RadioInfo>> listener) {
        return kwApiImpV2.fetchZoneMusicRadioMore(showCount, id, listener);
    }

    /**
     * The only zone method here whose listener receives AlbumInfo items instead of RadioInfo.
     */
    public static Cancellable fetchZoneAudioRadioMore(int showCount, int id, KwApiV2Listener<List<AlbumInfo>> listener) {
        return kwApiImpV2.fetchZoneAudioRadioMore(showCount, id, listener);
    }

    public static Cancellable fetchMusicById(long id, KwApiV2Listener<Music> listener) {
        return kwApiImpV2.fetchMusicById(id, listener);
    }

    /**
     * Takes an ArtistInfo object rather than a String. The op value is forwarded untouched, as in
     * collectAlbum.
     */
    public static Cancellable subscribeArtist(ArtistInfo artistInfo, int op, KwApiV2Listener<Boolean> listener) {
        return kwApiImpV2.subscribeArtist(artistInfo, op, listener);
    }

    /**
     * The lyric comes back as a list of LyricLineInfo lines, not a single string.
     */
    public static Cancellable fetchLyric(long musicId, KwApiV2Listener<List<LyricLineInfo>> listener) {
        return kwApiImpV2.fetchLyric(musicId, listener);
    }

    /**
     * The CollectStatusType selects what kind of item id refers to.
     */
    public static Cancellable fetchCollectStatus(CollectStatusType collectStatusType, long id, KwApiV2Listener<CollectStatusInfo> listener) {
        return kwApiImpV2.fetchCollectStatus(collectStatusType, id, listener);
    }

    /**
     * Forwards to the implementation's fetchPurchasedSongList.
     */
    public static Cancellable fetchPurchSongList(int page, int size, KwApiV2Listener<KwList<Music>> listener) {
        return kwApiImpV2.fetchPurchasedSongList(page, size, listener);
    }

    /**
     * Forwards to the implementation's fetchPurchasedAlbumList.
     */
    public static Cancellable fetchPurchAlbumList(int page, int size, KwApiV2Listener<KwList<AlbumInfo>> listener) {
        return kwApiImpV2.fetchPurchasedAlbumList(page, size, listener);
    }

    /**
     * Takes an array of rids and returns a List of Music objects.
     */
    public static Cancellable fetchMusicQuality(long[] rids, KwApiV2Listener<List<Music>> listener) {
        return kwApiImpV2.fetchMusicQuality(rids, listener);
    }

    /**
     * The result is a plain List of BillboardInfoV2, not a KwList, even though page and pageSize
     * are given.
     */
    public static Cancellable fetchAllBandList(int page, int pageSize, KwApiV2Listener<List<BillboardInfoV2>> listener) {
        return kwApiImpV2.fetchAllBandList(page, pageSize, listener);
    }

    public static Cancellable fetchBandListInfo(long bandId, int page, int pageSize, KwApiV2Listener<KwList<Music>> listener) {
        return kwApiImpV2.fetchBandListInfo(bandId, page, pageSize, listener);
    }

    /**
     * Returns plain strings rather than EvenThinkKey items.
     */
    public static Cancellable searchByKey(String key, KwApiV2Listener<List<String>> listener) {
        return kwApiImpV2.searchByKey(key, listener);
    }

    public static Cancellable fetchDailyRecommend(KwApiV2Listener<List<Music>> listener) {
        return kwApiImpV2.fetchDailyRecommend(listener);
    }

    public static Cancellable fetchClassifyArtistList(KwApiV2Listener<KwList<ArtistCategoryInfo>> listener) {
        return kwApiImpV2.fetchClassifyArtistList(listener);
    }

    /**
     * Same key, page and size pattern as the keyword searches, but with a song-list result.
     */
    public static Cancellable fetchSongListByKey(String key, int page, int size, KwApiV2Listener<KwList<SongListInfo>> listener) {
        return kwApiImpV2.fetchSongListByKey(key, page, size, listener);
    }
}
