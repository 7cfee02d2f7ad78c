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
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

/**
 * 酷我音乐开放平台接口，版本V2
 */
public interface IKwApiV2 {

	/**
	 * 初始化
	 * 
	 * @param appId
	 *            开放平台appId，必填
	 * @param secret
	 *            开放平台密钥，必填
	 * @param channelStr
	 *            渠道号，若无，则写null
	 */
	public void init(String appId, String secret, String channelStr);

	/**
	 * 设置回调的handler，用来控制回调方法是UI线程还是子线程回调
	 * 
	 * @param callbackHandler
	 */
	public void setCallbackHandler(Handler callbackHandler);

	/**
	 * 本地搜索
	 * 
	 * @param key
	 *            关键字
	 * @param artist
	 *            歌手名字，非必填，若无则null
	 * @param album
	 *            专辑名字，非必填，若无则null
	 * @param page
	 *            页数 下标从1开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable searchMusic(String key, String artist, String album,
			int page, int size, KwApiV2Listener<KwList<Music>> listener);

	/**
	 * 本地精确搜索
	 * 
	 * @param key
	 *            关键字
	 * @param artist
	 *            歌手名字，非必填，若无则null
	 * @param album
	 *            专辑名字，非必填，若无则null
	 * @param page
	 *            页数 下标从1开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable searchMusicAccurate(String key, String artist,
			String album, int page, int size,
			KwApiV2Listener<KwList<Music>> listener);

	/**
	 * 根据id获取Music对象
	 * 
	 * @param musicId
	 *            音乐id
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchMusicById(long musicId,
			KwApiV2Listener<Music> listener);

	/**
	 * 根据ids，获取播放歌曲的音质
	 * 
	 * @param musicIds
	 *            music id集合
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchMusicQuality(final long[] musicIds,
			final KwApiV2Listener<List<Music>> listener);

	/**
	 * 根据RID获取所在专辑ID
	 * 
	 * @param musicRid
	 *            音乐ID
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchAlbumIdByRid(final long musicRid,
			KwApiV2Listener<AlbumInfo> listener);

	/**
	 * 获取专辑更多信息
	 * 
	 * @param albumIds
	 *            专辑ID集合
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchAlbumMoreInfo(final long[] albumIds,
			final KwApiV2Listener<List<AlbumInfo>> listener);

	/**
	 * 获取每日歌单推荐
	 *
	 *
	 * @param listener
	 * @return
	 */
    public Cancellable fetchDailyRecommend(final KwApiV2Listener<List<Music>> listener);
    /**
     * 获取每日发现
     */
    public Cancellable fetchDailyDiscoveryMusic(final int size,
                                                final KwApiV2Listener<KwList<Music>> listener);

    /**
     * 获取当前活动的场景
     */
    public Cancellable fetchAllScene(final KwApiV2Listener<List<Scene>> listener);

    /**
     * 获取各种节日,聚会,推荐的歌单接口.传时间id
     */
    public Cancellable fetchHolidaySongList(final Scene scene,
			final KwApiV2Listener<List<SongListInfo>> listener);

    /**
     * 最近热新界面-热门推荐.
     * @param size 每页的大小
     */
    public Cancellable fetchDailyHotMusic(final int size,
			final KwApiV2Listener<KwList<Music>> listener);

    /**
     *  最近热新界面-新歌推荐.
     * @param size_
     * @param listener
     * @return
     */
    public Cancellable fetchDailyNewMusic(final int size_,
			final KwApiV2Listener<KwList<Music>> listener);
    /**
     *  最近热新界面-每日复习 .
     * @param listener
     * @return
     */
    public Cancellable fetchDailyReviewMusic(final int size,
            final KwApiV2Listener<KwList<Music>> listener);

    /**
     * 推荐数字专辑详情的接口
     */
    public Cancellable fetchRecommendDigitalAlbum(final KwApiV2Listener<List<AlbumInfo>> listener);

    /**
     * 获取推荐歌单标签列表
     */
    public Cancellable fetchHomeClassifyList(final KwApiV2Listener<KwList<SongListInfo>> listener);

    /**
     * 推荐歌单列表
     */
    public Cancellable fetchRecommendSongList(final FetchSongListType type, final int page,
                                              final int size, final KwApiV2Listener<KwList<SongListInfo>> listener);

    /**
     * 获取子标签
     */
    public Cancellable fetchChildrenSongList(final int parentId,
                                             final int page,
                                             final KwApiV2Listener<KwList<SongListInfo>> listener);

    /**
     * 根据标签获取歌单
     */
    public Cancellable fetchSongListByTag(final long tagId,
                                          final int page,
                                          final int size,
                                          final KwApiV2Listener<KwList<SongListInfo>> listener);


    /**
     * 获取声音电台接口(要有市名)
     */
	public Cancellable fetchZoneAudioRadio(final int page, final int size,
			final KwApiV2Listener<List<RadioInfo>> listener);

    /**
     * 获取各种电台更多列表.要加入模块类型
     */
	public Cancellable fetchZoneAudioRadioMore(final int type, final int page,
			final KwApiV2Listener<List<AlbumInfo>> listener);

    /**
     * 获取音乐电台接口(要有类型名)
     */
	public Cancellable fetchZoneMusicRadio(final int page, final int size,
			final KwApiV2Listener<List<RadioInfo>> listener);

	/**
	 * 获取运动 音樂电台更多接口 传ID
	 */
	public Cancellable fetchZoneMusicRadioMore(final int tagId,final int pn,
			final KwApiV2Listener<List<RadioInfo>> listener);

    /**
     * 精彩推荐歌单接口
     */
	public Cancellable fetchZoneRecommand(final int zone_id, final int page,
			final KwApiV2Listener<List<SongListInfo>> listener);
    /**
     * app车联网歌单接口，要MRC权限
     */
	public Cancellable fetchCarRec(final int type,
			final KwApiV2Listener<CarRecInfo> listener);

	/**
	 * 电台列表
	 * 
	 * @return
	 */
	public Cancellable fetchRadio(int type, int size,
	        KwApiV2Listener<KwList<RadioInfo>> listener);

	/**
	 * 电台下歌曲列表
	 * 
	 * @param radio
	 * @param listener
	 * @return
	 */
	public Cancellable fetchRadioMusic(int type, int size, long radio,
	        KwApiV2Listener<List<Music>> listener);
	/**
	 * 根据关键字搜索电台
	 * 
	 * @param key
	 * @param listener
	 * @return
	 */
	public Cancellable searchRadioByKey(String key,int page,int size, KwApiV2Listener<KwList<RadioInfo>> listener);
	/**
	 * 根据关键字搜索专辑
	 * @param key
	 * @param page
	 * @param size
	 * @param listener
	 * @return
	 */
	public Cancellable searchAlbumByKey(final String key, final int page, final int size,
			final KwApiV2Listener<KwList<AlbumInfo>> listener);

	/**
	 * 根据关键字搜索歌手
	 * @param key
	 * @param page
	 * @param size
	 * @param listener
	 * @return
	 */
	public Cancellable searchArtistByKey(final String key, final int page, final int size,
			final KwApiV2Listener<KwList<ArtistInfo>> listener);
	// ----------------------------------------------------------------------------------------

	// 歌手 区域
	/**
	 * 排行榜 信息列表
	 * 
	 * @param listener
	 * @return
	 */
	public Cancellable fetchAllBandList(final int page,final int size,final KwApiV2Listener<List<BillboardInfoV2>> listener);
	/**
	 * 根据ID获取歌单里歌曲信息
	 * 
	 * @param pid
	 *            ID
	 * @param pn
	 *            页数 下标从0开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 */

	public Cancellable fetchBandListInfo(long pid, int pn, int size,
			KwApiV2Listener<KwList<Music>> listener);
	/**
	 * 根据ID获取精确的排行榜，其中包括前3首歌曲的动态信息
	 * 
	 * @param billboardIds
	 *            排行榜ID
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchBillbroadList(final long[] billboardIds,
			final KwApiV2Listener<List<BillboardInfo>> listener);

	/**
	 * 获取排行榜歌曲列表
	 * 
	 * @param billboard
	 *            RankListInfo
	 * @param page
	 *            页数 下标从0开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchBillbroadMusic(BillboardInfo billboard, int page,
			int size, KwApiV2Listener<KwList<Music>> listener);

	/**
	 * 获取歌手分类列表
	 * 
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchClassifyArtistList(
			KwApiV2Listener<KwList<ArtistCategoryInfo>> listener);

	/**
	 * 根据分类获取歌手信息列表
	 * 
	 * @param artistType
	 *            歌手类别
	 * @param prefix
	 *            null or pre of ArtistName
	 * @param page
	 *            页数 下标从1开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchArtistByType(ArtistTypeV2 artistType, String prefix,
			int page, int size, KwApiV2Listener<KwList<ArtistInfo>> listener);

	/**
	 * 获取歌手更多信息
	 * 
	 * @param artistId
	 *            歌手ID
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchArtistMoreInfo(final long artistId,
			final KwApiV2Listener<ArtistInfo> listener);

	/**
	 * 获取歌手专辑列表
	 * 
	 * @param artist
	 *            歌手对象
	 * @param type
	 *            排序方式
	 * @param page
	 *            页数 下标从1开始
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchArtistAlbum(ArtistInfo artist,
			SortArtistAlbumType type, int page, int size,
			KwApiV2Listener<KwList<AlbumInfo>> listener);

	/**
	 * 获取歌手歌曲列表
	 * 
	 * @param artist
	 *            歌手对象
	 * @param type
	 *            排序方式
	 * @param page
	 *            页数
	 * @param size
	 *            每页大小
	 * @param listener
	 *            回调
	 * @return
	 */
	public Cancellable fetchArtistMusic(ArtistInfo artist,
			SortArtistAlbumType type, int page, int size,
			KwApiV2Listener<KwList<Music>> listener);

	// --------------------------------------------------------------------------

	/**
	 * 取消或收藏歌手、歌单、专辑、歌曲
	 * 
	 * @param id
	 *            歌曲、歌单、专辑、歌手
	 * @param status
	 *            1：收藏 0：取消
	 * @param listener
	 * @return
	 */
	public Cancellable collectSongList(String id, final int status,
			KwApiV2Listener<Boolean> listener);

	/**
	 * Has the same shape as collectSongList: a String id, an int status and a Boolean result
	 * through the listener. fetchCollectStatus takes the id as a long, so callers holding a long
	 * must convert it to a String here.
	 */
	public Cancellable collectAlbum(String id, final int status,
			KwApiV2Listener<Boolean> listener);

	/**
	 * Takes the whole ArtistInfo rather than an id string, unlike collectSongList and
	 * collectAlbum. The status is passed as the same int parameter and the result again arrives as
	 * a Boolean through the listener.
	 */
	public Cancellable subscribeArtist(ArtistInfo info, final int status,
			KwApiV2Listener<Boolean> listener);

	/**
	 * 用户分类歌单列表
	 */
    public Cancellable fetchMusicCategories(final KwApiV2Listener<List<KwList<CategoryListInfo>>> listener);

    /**
     * No page base is documented for this method, and the interface is inconsistent. searchMusic,
     * searchMusicAccurate, fetchArtistByType and fetchArtistAlbum state that pages start at 1,
     * while fetchBandListInfo and fetchBillbroadMusic state that they start at 0. Do not assume
     * either base for this method.
     */
    public Cancellable fetchSongListByKey(final String key, final int page,
                                          final int size,
                                          final KwApiV2Listener<KwList<SongListInfo>> listener);

	/**
	 * 获取歌单的详情
	 */
	public Cancellable fetchSongListMoreInfo(long songListId,
                                             final KwApiV2Listener<SongListInfo> listener);
    /**
     * 获取当前曲库首页的热搜词
     */
    public Cancellable fetchHotKeywords(final int size, final KwApiV2Listener<List<String>> listener);


    /**
     * 查询收藏状态
     */
    public Cancellable fetchCollectStatus(CollectStatusType type, long id, final KwApiV2Listener<CollectStatusInfo> listener);


	/**
	 * 	获取最新歌曲的接口
	 */
	public Cancellable fetchNewSongs(final int size, final KwApiV2Listener<List<Music>> listener);

    /**
     * 获取VIP专区分类列表
     */
    public Cancellable fetchVipZoneCategory(final KwApiV2Listener<List<VipZoneListInfo>> listener);

    /**
     * 获取VIP歌单列表
     */
    public Cancellable fetchVipSongList(final long secondType, final int page, final int size, final KwApiV2Listener<KwList<VipSongListInfo>> listener);

    /**
	 * 搜索框根据关键词查的联想词
	 * @param key 关键词
	 */
    public Cancellable searchByKey(String key,KwApiV2Listener<List<String>> listener);

    /**
     * 根据歌曲id获取歌词
     */
    public Cancellable fetchLyric(long id, final KwApiV2Listener<List<LyricLineInfo>> listener);

    /**
     * 获取正在播放歌曲的信息
     */
    public Cancellable fetchPauseSong(final KwApiV2Listener<Music> listener);

    /**
     * 获取精彩推荐搜索词
     */
    public Cancellable fetchSearchTips(String searchKey, final KwApiV2Listener<List<EvenThinkKey>> listener);

    /**
     * 获取推荐的歌手信息接口
     */
    public Cancellable fetchZoneInfoByTagId(final int tag_id, final int size, final KwApiV2Listener<KwList<ZoneInfo>> listener);

    /**
     *获取歌单中的歌曲列表
     */
    public Cancellable fetchMusicBySongListId(final long id, final int type, final int page
            , final FetchSongLitMusicType musicType, final KwApiV2Listener<KwList<Music>> listener);

    /**
     * 获取推荐相似歌曲列表
     */
    public Cancellable fetchSimilarSong(long song_id, int size, final KwApiV2Listener<List<Music>> listener) ;

    /**
     * 获取已购歌曲列表
     * @param listener
     * @return
     */
    public Cancellable fetchPurchasedSongList(int page, int size,
                                              KwApiV2Listener<KwList<Music>> listener);
    /**
     * 获取已购专辑列表
     * @param listener
     * @return
     */
    public Cancellable fetchPurchasedAlbumList(int page, int size,
                                               KwApiV2Listener<KwList<AlbumInfo>> listener);
    /**
     * 获取专辑歌曲
     * @param album
     *            专辑信息
     * @param page
     *            页数
     * @param size
     *            每页大小
     * @param listener
     * @return
     */

    public Cancellable fetchAlbumMusic(final AlbumInfo album,
                                       final int page, final int size,
                                       final KwApiV2Listener<KwList<Music>> listener) ;

    /**
     * 获取专辑的付费信息
     * @param album
     * @param listener
     *            回调
     * @return
     */
    public Cancellable fetchAlbumPayInfo(
            final AlbumInfo album,
            final KwApiV2Listener<AlbumPayInfo> listener);

    /**
     * 获取5.1音箱专辑列表
     * @param listener 回调
     * @return
     */
    public Cancellable fetchFiveOneVoiceAlbum(
            KwApiV2Listener<KwList<AlbumInfo>> listener);

    /**
     * 获取5.1音箱指定专辑中的音乐列表
     * @param album
     *            专辑信息
     * @param listener
     *            回调
     * @return
     */
    public Cancellable fetchFiveOneVoiceMusic(
            final AlbumInfo album,
            final KwApiV2Listener<KwList<Music>> listener);

}
