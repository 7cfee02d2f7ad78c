/*
 * Implements the IKwApiV2 request methods by turning each call's arguments into a request-specific
 * parameter object and running it as a background network job. Every public request method fills
 * one BaseParam subclass and passes it, with the caller's listener, to one of two private fetch
 * overloads. Each fetch wraps the param, the listener and the current callbackHandler in a
 * KwRunnable, queues it on the NET job type of KwThreadPool, and returns that runnable as the
 * Cancellable. The callbackHandler field is the only mutable state shared by all requests; init
 * and setCallbackHandler change configuration rather than start requests.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import cn.zenrevik.base.bean.EvenThinkKey;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.LyricLineInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Scene;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.VipZoneListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AlbumPayInfo;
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
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.PurchasedType;
import cn.zenrevik.open.base.SortArtistAlbumType;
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
import cn.zenrevik.open.inner.param.SubscribeArtistParam;
import cn.zenrevik.open.inner.param.VipSongListParam;
import cn.zenrevik.open.inner.param.VipZoneCategoryParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioParam;
import cn.zenrevik.open.inner.param.ZoneInfoByTagIdParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioParam;
import cn.zenrevik.open.inner.param.ZoneRecommandParam;
import cn.zenrevik.open.inner.runnable.KwRunnable;
import cn.zenrevik.unkeep.base.http.HttpModule;

import java.util.List;

public class KwApiImpV2 implements IKwApiV2 {

    /**
     * Log tag used by the warning in fetchAlbumMoreInfo.
     */
    private static final String TAG = "KwApiImpV2";
    /**
     * Created with the no-argument Android Handler constructor, which binds to the Looper of the
     * thread that constructs this object, so construction must happen on a thread that has a
     * Looper. Each fetch hands the value held here at that moment to the new runnable.
     */
    private Handler callbackHandler = new Handler();

    /**
     * The runnable is returned directly as the Cancellable, so cancelling acts on the same object
     * that was queued. T is not tied to the param type by the signature, so each public method
     * must pair a param with a listener whose result type matches. This overload never calls
     * setUsePost, so the request method is whatever KwRunnable uses by default.
     */
    private <T> Cancellable fetch(BaseParam baseParam, KwApiV2Listener<T> kwListener) {
        KwRunnable kwRunnable = new KwRunnable(callbackHandler, baseParam, kwListener);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, kwRunnable);
        return kwRunnable;
    }

    /**
     * Same as the other overload except that setUsePost receives the given flag before the job is
     * queued. Only collectAlbum and collectSongList call this overload, both with true.
     */
    private <T> Cancellable fetch(boolean post, BaseParam baseParam, KwApiV2Listener<T> kwListener) {
        KwRunnable kwRunnable = new KwRunnable(callbackHandler, baseParam, kwListener);
        // Must be set before runThread queues the job, since the job may start on a pool thread as
        // soon as it is queued.
        kwRunnable.setUsePost(post);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, kwRunnable);
        return kwRunnable;
    }

    @Override
    public Cancellable collectAlbum(String albumId, int collect, KwApiV2Listener<Boolean> listener) {
        CollectAlbumParam param = new CollectAlbumParam();
        param.setId(albumId);
        param.setOp(collect);
        return fetch(true, param, listener);
    }

    @Override
    public Cancellable collectSongList(String id, int isCollect, KwApiV2Listener<Boolean> listener) {
        CollectSongListParam param = new CollectSongListParam();
        param.setId(id);
        param.setOp(isCollect);
        return fetch(true, param, listener);
    }

    @Override
    public Cancellable fetchAlbumIdByRid(long rid, KwApiV2Listener<AlbumInfo> listener) {
        FetchAlbumByMusicIdParam param = new FetchAlbumByMusicIdParam();
        param.setId(rid);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchAlbumMoreInfo(long[] albumIds, final KwApiV2Listener<List<AlbumInfo>> listener) {
        MoreAlbumParam requestParam = new MoreAlbumParam();
        requestParam.setIds(albumIds);
        if(albumIds != null && albumIds.length > 10) {
            // The warning text advises keeping a single request at no more than 10 ids.
            KwLog.logWarning(TAG, "fetchAlbumMoreInfo ids 数量超过10个，建议单次请求不超过10个");
        }
        return fetch(requestParam, listener);
    }

    @Override
    public Cancellable fetchAlbumMusic(AlbumInfo album, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        AlbumMusicParam param = new AlbumMusicParam();
        param.setPn(startPos);
        param.setRn(length);
        param.setId(album.getId());
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchAlbumPayInfo(AlbumInfo info, KwApiV2Listener<AlbumPayInfo> listener) {
        AlbumPayInfoParam param = new AlbumPayInfoParam();
        param.setAlbumInfo(info);
        return fetch(param,listener);
    }

    @Override
    public Cancellable fetchAllBandList(int startPos, int length, KwApiV2Listener<List<BillboardInfoV2>> listener) {
        AllBandListParam params = new AllBandListParam();
        params.setPn(startPos);
        params.setRn(length);
        return fetch(params, listener);
    }

    @Override
    public Cancellable fetchAllScene(KwApiV2Listener<List<Scene>> listener) {
        return fetch(new SceneParam(), listener);
    }

    @Override
    public Cancellable fetchArtistAlbum(ArtistInfo artist, SortArtistAlbumType type, int startPos, int length, KwApiV2Listener<KwList<AlbumInfo>> listener) {
        if (artist == null) {
            KwLog.logDebug("TAG", "fetchArtistAlbum artist 为null");
            return null;
        }
        ArtistAlbumParam param = new ArtistAlbumParam();
        param.setPn(startPos);
        param.setRn(length);
        param.setId(String.valueOf(artist.getId()));
        param.setSort(String.valueOf(type.getId()));
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchArtistByType(ArtistTypeV2 type, String prefix, int startPos, int length, KwApiV2Listener<KwList<ArtistInfo>> listener) {
        ArtistParam artistParam = new ArtistParam();
        artistParam.setCategory(String.valueOf(type.getId()));
        artistParam.setPrefix(prefix);
        artistParam.setPn(startPos);
        artistParam.setRn(length);
        return fetch(artistParam, listener);
    }

    @Override
    public Cancellable fetchArtistMoreInfo(long artistId, KwApiV2Listener<ArtistInfo> listener) {
        MoreArtistParam param = new MoreArtistParam();
        param.setId(String.valueOf(artistId));
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType type, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        if (artistInfo == null) {
            KwLog.logDebug("TAG", "fetchArtistMusic artist 为null");
            return null;
        }
        ArtistMusicParam musicParam = new ArtistMusicParam();
        musicParam.setArtist(artistInfo.getName());
        musicParam.setId(artistInfo.getId());
        musicParam.setSort(type.getId());
        musicParam.setPn(startPos);
        musicParam.setRn(length);
        return fetch(musicParam, listener);
    }

    @Override
    public Cancellable fetchBandListInfo(long id, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        BandListInfoParam bandListInfoParam = new BandListInfoParam();
        bandListInfoParam.setId(id);
        bandListInfoParam.setPn(startPos);
        bandListInfoParam.setRn(length);
        return fetch(bandListInfoParam, listener);
    }

    @Override
    public Cancellable fetchBillbroadList(long[] ids, KwApiV2Listener<List<BillboardInfo>> listener) {
        BillbroadListParam param = new BillbroadListParam();
        param.setIds(ids);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchBillbroadMusic(BillboardInfo info, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        BillbroadMusicParam param = new BillbroadMusicParam();
        param.setId(info.getId());
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchCarRec(final int type, KwApiV2Listener<CarRecInfo> listener) {
        CarRecParam param = new CarRecParam();
        param.setId(type);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchChildrenSongList(int startPos, int length, KwApiV2Listener<KwList<SongListInfo>> listener) {
        ChildrenSongListParam param = new ChildrenSongListParam();
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchClassifyArtistList(KwApiV2Listener<KwList<ArtistCategoryInfo>> listener) {
        return fetch(new ClassifyArtistListParam(), listener);
    }

    @Override
    public Cancellable fetchCollectStatus(CollectStatusType type, long sourceId, KwApiV2Listener<CollectStatusInfo> listener) {
        CollectStatusParam requestParam = new CollectStatusParam();
        requestParam.setType(type.getId());
        requestParam.setSourceId(sourceId);
        return fetch(requestParam, listener);
    }

    @Override
    public Cancellable fetchDailyDiscoveryMusic(int startPos, KwApiV2Listener<KwList<Music>> listener) {
        DailyDiscoveryMusicParam param = new DailyDiscoveryMusicParam();
        param.setPn(startPos);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchDailyHotMusic(int startPos, KwApiV2Listener<KwList<Music>> listener) {
        DailyHotMusicParam param = new DailyHotMusicParam();
        param.setPn(startPos);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchDailyNewMusic(int startPos, KwApiV2Listener<KwList<Music>> listener) {
        DailyNewMusicParam param = new DailyNewMusicParam();
        param.setPn(startPos);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchDailyRecommend(KwApiV2Listener<List<Music>> listener) {
        return fetch(new DailyMusicParam(), listener);
    }

    @Override
    public Cancellable fetchDailyReviewMusic(int startPos, KwApiV2Listener<KwList<Music>> listener) {
        DailyReviewMusicParam param = new DailyReviewMusicParam();
        param.setPn(startPos);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchFiveOneVoiceAlbum(KwApiV2Listener<KwList<AlbumInfo>> listener) {
        return fetch(new FiveOneVoiceAlbumParam(), listener);
    }

    @Override
    public Cancellable fetchFiveOneVoiceMusic(AlbumInfo album, KwApiV2Listener<KwList<Music>> listener) {
        FiveOneVoiceMusicParam param = new FiveOneVoiceMusicParam();
        param.setAlbumId(album.getId());
        param.setAlbum(album.getName());
        param.setImageUrl(album.getHtsPic());
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchHolidaySongList(Scene scene, KwApiV2Listener<List<SongListInfo>> listener) {
        HolidaySongListParam param = new HolidaySongListParam();
        param.setId(scene.getId());
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchHomeClassifyList(KwApiV2Listener<KwList<SongListInfo>> listener) {
        return fetch(new HomeClassifyListParam(), listener);
    }

    @Override
    public Cancellable fetchHotKeywords(int num, KwApiV2Listener<List<String>> listener) {
        HotKeyParam param = new HotKeyParam();
        param.setRn(num);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchLyric(long rid, KwApiV2Listener<List<LyricLineInfo>> listener) {
        LyricParam param = new LyricParam();
        param.setId(rid);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchMusicById(final long musicId, KwApiV2Listener<Music> listener)  {
        FetchMusicByIdParam param = new FetchMusicByIdParam();
        param.setId(musicId);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchMusicBySongListId(long pid, int startPos, int length, FetchSongLitMusicType type, KwApiV2Listener<KwList<Music>> listener) {
        FetchMusicBySongListIdParam param = new FetchMusicBySongListIdParam();
        param.setPn(startPos);
        param.setRn(length);
        param.setFilterType(type.getId());
        param.setPid(pid);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchMusicCategories(KwApiV2Listener<List<KwList<CategoryListInfo>>> listener) {
        return fetch(new CategoriesParam(), listener);
    }

    @Override
    public Cancellable fetchMusicQuality(long[] songRids, KwApiV2Listener<List<Music>> listener) {
        MusicQualityParam requestParam = new MusicQualityParam();
        requestParam.setIds(songRids);
        return fetch(requestParam, listener);
    }

    @Override
    public Cancellable fetchNewSongs(int startPos, KwApiV2Listener<List<Music>> listener) {
        FetchNewMusicParam param = new FetchNewMusicParam();
        param.setPn(startPos);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchPauseSong(KwApiV2Listener<Music> listener) {
        return fetch(new PauseMusicParam(), listener);
    }

    @Override
    public Cancellable fetchPurchasedAlbumList(int startPos, int length, KwApiV2Listener<KwList<AlbumInfo>> listener) {
        PurchasedListParam param = new PurchasedListParam();
        param.setpType(PurchasedType.ALBUM);
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchPurchasedSongList(int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        PurchasedListParam param = new PurchasedListParam();
        param.setpType(PurchasedType.SONG);
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchRadio(int startPos, int length, KwApiV2Listener<KwList<RadioInfo>> listener) {
        RadioParam param = new RadioParam();
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchRadioMusic(int startPos, int length, long radioId, KwApiV2Listener<List<Music>> listener) {
        RadioMusicParam radioParam = new RadioMusicParam();
        radioParam.setPn(startPos);
        radioParam.setRn(length);
        radioParam.setId(radioId);
        return fetch(radioParam, listener);
    }

    @Override
    public Cancellable fetchRecommendDigitalAlbum(KwApiV2Listener<List<AlbumInfo>> listener) {
        return fetch(new RecommendDigitalAlbumParam(), listener);
    }

    @Override
    public Cancellable fetchRecommendSongList(FetchSongListType type, int startPos, int length, KwApiV2Listener<KwList<SongListInfo>> listener) {
        RecommendOrHotSonglListParam param = new RecommendOrHotSonglListParam();
        param.setPn(startPos);
        param.setRn(length);
        param.setSort(type.getType());
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchSearchTips(String key, KwApiV2Listener<List<EvenThinkKey>> listener) {
        SearchTipsParam searchTipsParam = new SearchTipsParam();
        searchTipsParam.setKey(key);
        return fetch(searchTipsParam, listener);
    }

    @Override
    public Cancellable fetchSimilarSong(long sid, int num, KwApiV2Listener<List<Music>> listener) {
        SimilarSongParam param = new SimilarSongParam();
        param.setRid(sid);
        param.setRn(num);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchSongListByKey(String key, int startPos, int length, KwApiV2Listener<KwList<SongListInfo>> listener) {
        SearchSongListByKeyParam searchSongListByKeyParam = new SearchSongListByKeyParam();
        searchSongListByKeyParam.setKey(key);
        searchSongListByKeyParam.setPn(startPos);
        searchSongListByKeyParam.setRn(length);
        return fetch(searchSongListByKeyParam, listener);
    }

    @Override
    public Cancellable fetchSongListByTag(long tagId, int startPos, int length, KwApiV2Listener<KwList<SongListInfo>> listener) {
        SongListByTagParam songListByTagParam = new SongListByTagParam();
        songListByTagParam.setId(tagId);
        songListByTagParam.setPn(startPos);
        songListByTagParam.setRn(length);
        return fetch(songListByTagParam, listener);
    }

    @Override
    public Cancellable fetchSongListMoreInfo(long playlistId, KwApiV2Listener<SongListInfo> listener) {
        MoreSongListInfoParam requestParam = new MoreSongListInfoParam();
        requestParam.setPid(playlistId);
        return fetch(requestParam, listener);
    }

    @Override
    public Cancellable fetchVipSongList(long vipId, int startPos, int length, KwApiV2Listener<KwList<VipSongListInfo>> listener) {
        VipSongListParam songListByTagParam = new VipSongListParam();
        songListByTagParam.setZone_id(String.valueOf(vipId));
        songListByTagParam.setPn(startPos);
        songListByTagParam.setRn(length);
        return fetch(songListByTagParam, listener);
    }

    @Override
    public Cancellable fetchVipZoneCategory(KwApiV2Listener<List<VipZoneListInfo>> listener) {
        return fetch(new VipZoneCategoryParam(), listener);
    }

    @Override
    public Cancellable fetchZoneAudioRadio(int startPos, int length, KwApiV2Listener<List<RadioInfo>> listener) {
        ZoneAudioRadioParam param = new ZoneAudioRadioParam();
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchZoneAudioRadioMore(int startPos, int length, KwApiV2Listener<List<AlbumInfo>> listener) {
        ZoneAudioRadioMoreParam param = new ZoneAudioRadioMoreParam();
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchZoneInfoByTagId(final int tagId, final int rn, KwApiV2Listener<KwList<ZoneInfo>> listener) {
        ZoneInfoByTagIdParam param = new ZoneInfoByTagIdParam();
        param.setTagId(tagId);
        param.setDigest(rn);
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchZoneMusicRadio(int startPos, int length, KwApiV2Listener<List<RadioInfo>> listener) {
        ZoneMusicRadioParam zoneMusicRadioParam = new ZoneMusicRadioParam();
        zoneMusicRadioParam.setPn(startPos);
        zoneMusicRadioParam.setRn(length);
        return fetch(zoneMusicRadioParam, listener);
    }

    @Override
    public Cancellable fetchZoneMusicRadioMore(int startPos, int length, KwApiV2Listener<List<RadioInfo>> listener) {
        ZoneMusicRadioMoreParam musicParam = new ZoneMusicRadioMoreParam();
        musicParam.setPn(startPos);
        musicParam.setRn(length);
        return fetch(musicParam, listener);
    }

    @Override
    public Cancellable fetchZoneRecommand(int startPos, int length, KwApiV2Listener<List<SongListInfo>> listener) {
        ZoneRecommandParam zoneRecommandParam = new ZoneRecommandParam();
        zoneRecommandParam.setPn(startPos);
        zoneRecommandParam.setRn(length);
        return fetch(zoneRecommandParam, listener);
    }

    @Override
    public void init(String appId, String appSecret, String appName) {
        HttpModule.setAppId(appId);
        HttpModule.setAppName(appName);
        HttpModule.setClientName(appName);
        UserInfoHelper.setAppId(appId);
    }

    @Override
    public Cancellable searchAlbumByKey(final String key, int startPos, int length, KwApiV2Listener<KwList<AlbumInfo>> listener) {
        SearchAlbumByKeyParam searchAlbumByKeyParam = new SearchAlbumByKeyParam();
        searchAlbumByKeyParam.setKey(key);
        searchAlbumByKeyParam.setPn(startPos);
        searchAlbumByKeyParam.setRn(length);
        return fetch(searchAlbumByKeyParam, listener);
    }

    @Override
    public Cancellable searchArtistByKey(String key, int startPos, int length, KwApiV2Listener<KwList<ArtistInfo>> listener) {
        SearchArtistByKeyParam searchArtistByKeyParam = new SearchArtistByKeyParam();
        searchArtistByKeyParam.setKey(key);
        searchArtistByKeyParam.setPn(startPos);
        searchArtistByKeyParam.setRn(length);
        return fetch(searchArtistByKeyParam, listener);
    }

    @Override
    public Cancellable searchByKey(String key, KwApiV2Listener<List<String>> listener) {
        HotKeyAssociationParam request = new HotKeyAssociationParam();
        request.setK(key);
        return fetch(request, listener);
    }

    @Override
    public Cancellable searchMusic(String key, String artist, String album, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        SearchMusicParam param = new SearchMusicParam();
        param.setArtist(artist);
        param.setKey(key);
        param.setAlbum(album);
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable searchMusicAccurate(String album, String songName, String artist, int startPos, int length, KwApiV2Listener<KwList<Music>> listener) {
        SearchMusicAccurateParam param = new SearchMusicAccurateParam();
        param.setAlbum(album);
        param.setArtist(artist);
        param.setSongName(songName);
        param.setPn(startPos);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public Cancellable searchRadioByKey(String key, int startPage, int length, KwApiV2Listener<KwList<RadioInfo>> listener) {
        SearchRadioByKeyParam param = new SearchRadioByKeyParam();
        param.setKey(key);
        param.setPn(startPage);
        param.setRn(length);
        return fetch(param, listener);
    }

    @Override
    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    @Override
    public Cancellable subscribeArtist(ArtistInfo info, int subscribe, KwApiV2Listener<Boolean> listener) {
        SubscribeArtistParam param = new SubscribeArtistParam();
        param.setId(String.valueOf(info.getId()));
        param.setOp(subscribe);
        return fetch(param, listener);
    }

}
