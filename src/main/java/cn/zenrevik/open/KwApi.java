/*
 * Exposes the music-library features as static calls over one shared IKwApi instance, a KwApiImp
 * created when the class loads. Most methods write an info line through KwLog with their
 * arguments, rendered by LogUtils for music lists and library items. Each then passes the request
 * to a single method of that instance and returns its ListenerWrap unchanged. Results come back
 * only through the listener the caller supplies, and the nested interfaces here define several of
 * those callback shapes. init hands the app key, secret and channel to the same instance, and
 * nothing in this class checks whether init ran before other calls.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.HolidaySongListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.open.base.SearchType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.open.IKwApi;
import cn.zenrevik.unkeep.open.KwApiImp;

import java.util.List;

public class KwApi {
    /**
     * Every static method reads this one field, so any state the implementation keeps, such as
     * what init stores, is shared by all callers in the process. It is not final, so only the
     * initializer assigns it here.
     */
    private static IKwApi mKwApi = new KwApiImp();

    /**
     * 用于查询音乐是否收费
     * <p>
     *
     * @param level    查询最低音质
     * @param listener {@link OnMusicsChargeListener} 回调。
     * @see cn.zenrevik.open.KwApi.OnMusicsChargeListener
     */
    public static ListenerWrap chargeMusics(int level, int quality, List<Music> musics,
                                     OnMusicsChargeListener listener) {
        // The log labels the first argument actionType even though this overload names it level.
        // The music list is formatted through LogUtils.getList rather than printed with toString.
        KwLog.logInfo("KwApi", "chargeMusics  invoked actionType: " + level + " quality: " + quality + LogUtils.getList(musics));
        // The relate-to-user-info flag is fixed to false. Calling this is therefore the same as
        // calling the five-argument chargeMusics overload with false, apart from the log text.
        return mKwApi.checkMusicsCharge(level, quality, musics, false, listener);
    }


    /**
     * Generic paging entry for any BaseQukuItemList: the page number and page size go through
     * unchanged, and the listener receives an OnlineRootInfo. The overload that also takes a
     * rankid goes to fetchQukuItemPageById instead.
     */
    public static ListenerWrap fetch(BaseQukuItemList pQukuItem, int pPageNum, int pMaxPage,
                              OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetch  invoked " + LogUtils.getQukuItem(pQukuItem) + " page: " + pPageNum + " count:" + pMaxPage);
        return mKwApi.fetchQukuItemPage(pQukuItem, pPageNum, pMaxPage, pListener);
    }

    /**
     * Unlike most methods here, this one writes no log line. The rid goes to fetchAlbumId and the
     * answer arrives through OnAlbumIdFetchListener.
     */
    public static ListenerWrap fetchAlbumIdByRid(long rid, OnAlbumIdFetchListener listener) {
        return mKwApi.fetchAlbumId(rid, listener);
    }

    /**
     * 获取专辑音乐列表
     * <p>
     *
     * @param pAlbumInfo
     * @param pPageNum
     * @param pMaxPage
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchAlbumMusic(AlbumInfo pAlbumInfo, int pPageNum, int pMaxPage,
                                        OnFetchListener pListener) {
        // Same log shape as fetch: the item is described by LogUtils.getQukuItem, followed by the
        // page number and the count.
        KwLog.logInfo("KwApi", "fetchAlbumMusic  invoked " + LogUtils.getQukuItem(pAlbumInfo) + " page: " + pPageNum + " count:" + pMaxPage);
        return mKwApi.fetchAlbumMusics(pAlbumInfo, pPageNum, pMaxPage, pListener);
    }

    /**
     * 获取全部歌手
     * <p>
     *
     * @param isByHot
     * @param pageNum
     * @param pageMax
     * @param listener
     * @return
     */
    public static ListenerWrap fetchAllArtist(boolean isByHot, int pageNum, int pageMax, OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchAllArtist  invoked isOrderByHot： " + isByHot + " page： " + pageNum + " count： " + pageMax);
        // The isByHot flag chooses the ordering and is passed on together with the page number and
        // page size.
        return mKwApi.fetchCharts(isByHot, pageNum, pageMax, listener);
    }

    /**
     * 获取歌手专辑列表
     * <p>
     *
     * @param artistInfo
     * @param pageNum
     * @param pageMax
     * @param listener
     * @return
     */
    public static ListenerWrap fetchArtistAlbum(ArtistInfo artistInfo, int pageNum, int pageMax,
                                         OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchArtistAlbum  invoked " + LogUtils.getQukuItem(artistInfo) + " page: " + pageNum + " count:" + pageMax);

        return mKwApi.fetchArtistAlbums(artistInfo, pageNum, pageMax, listener);
    }

    /**
     * 获取标签歌手
     * <p>
     *
     * @param artistType
     * @param area
     * @param sex
     * @param init
     * @param rn
     * @param order
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchArtistByTag(String artistType, int area, int sex, int init,
                                         int rn, boolean order, OnFetchListener pListener) {
        // The log labels area, sex and init as region, gender and genre, and labels the method as
        // fetchArtistByType. Searching logs for this call means looking for that text.
        KwLog.logInfo("KwApi", "fetchArtistByType invoked ArtistType： " + artistType + " region： " + area + " gender： " + sex + " genre： " + init + " rn： " + rn + " needOrder： " + order);

        // All seven arguments keep their order. The tag string, the three int filters, the result
        // count rn and the order flag are not validated in this class.
        return mKwApi.fetchArtistsByTag(artistType, area, sex, init, rn, order, pListener);
    }

    /*
     *@param pArtistType
     * 指定分类获取歌手
     * @param listener
     * @return
     */
    public static ListenerWrap fetchArtistByType(final ArtistType pArtistType, OnFetchListener listener) {
        // This line is written before the overload below logs again, so one call produces two log
        // entries.
        KwLog.logInfo("KwApi", "fetchArtistByType  invoked ArtistType： " + pArtistType);
        // Fills in page 0 and a page size of 30. For example, fetchArtistByType(type, l) behaves
        // like fetchArtistByType(type, 0, 30, l). Callers who need another page or size must use
        // the four-argument form.
        return fetchArtistByType(pArtistType, 0, 30, listener);
    }

    /**
     * 获取歌手audio
     * <p>
     *
     * @param pArtistInfo
     * @param pPageNum
     * @param pMaxPage
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchArtistMusic(ArtistInfo pArtistInfo, int pPageNum, int pMaxPage,
                                         OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchArtistMusic  invoked " + LogUtils.getQukuItem(pArtistInfo) + " page: " + pPageNum + " count:" + pMaxPage);
        return mKwApi.fetchArtistMusics(pArtistInfo, pPageNum, pMaxPage, pListener);
    }

    /**
     * 歌手标签列表
     * <p>
     * return
     */
    public static ListenerWrap fetchArtistTagList(final OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchArtistTagList");
        // Only the listener is passed; the request takes no paging or filter arguments.
        return mKwApi.fetchUserPlaylists(listener);
    }

    /**
     * 获取排行榜数据
     * <p>
     * return
     */
    public static ListenerWrap fetchBillBroad(final OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchBillBroad  invoked ");
        // Takes no arguments besides the listener, so the whole result arrives in one
        // OnFetchListener callback.
        return mKwApi.fetchRecommendedAlbums(listener);
    }

    /**
     * 根据排行榜获取排行榜信息
     * <p>
     *
     * @param pBillboardInfo
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchBillBroadInfo(final BillboardInfo pBillboardInfo, final OnBillboardInfoFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchBillBroadInfo  invoked " + LogUtils.getQukuItem(pBillboardInfo));
        // The billboard's details come back through the dedicated OnBillboardInfoFetchListener,
        // not through the generic OnFetchListener.
        return mKwApi.fetchBillboardInfo(pBillboardInfo, pListener);
    }

    /**
     * 获取歌单下的节点列表
     * <p>
     *
     * @param rootId
     * @param startIndex
     * @param size
     * @param listener
     * @return
     */
    public static ListenerWrap fetchChildrenSongList(final String rootId, final int startIndex, final int size, OnFetchListener listener) {

        // Writes no log line. rootId is passed as the first, string argument of searchPlaylists,
        // and startIndex and size give the window of nodes to return.
        return mKwApi.searchPlaylists(rootId, startIndex, size, listener);
    }

    /**
     * 每日推荐歌单
     * <p>
     *
     * @param listener
     * @return
     */
    public static ListenerWrap fetchDailyRecommend(final OnDailyRecommendFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchDailyRecommend  invoked ");
        return mKwApi.fetchDailyRecommend(listener);
    }

    /**
     * 获取免费无损歌单
     *
     * @param listener
     * @return
     */
    public static ListenerWrap fetchFreeLosslessSongList(final OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchFreeLosslessSongList  invoked");
        // Uses the listener alone, with no paging, unlike the hot and new song list calls.
        return mKwApi.fetchBanners(listener);
    }

    /**
     * 获取专辑节日专辑歌曲
     * <p>
     *
     * @param freeLosslessInfo
     * @param listener
     * @return
     */
    public static ListenerWrap fetchHolidaySongList(final HolidaySongListInfo freeLosslessInfo,
                                             final OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchHolidaySongList  invoked");
        // The HolidaySongListInfo parameter is named freeLosslessInfo, but the method simply
        // passes it through. It is not included in the log line.
        return mKwApi.fetchHolidaySongs(freeLosslessInfo, listener);
    }

    /**
     * 指定页和最大数获取热门歌单
     * <p>
     *
     * @param pageNum
     * @param pageMax
     * @return
     */
    public static ListenerWrap fetchHotSongList(int pageNum, int pageMax, OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchHotSongList  invoked page: " + pageNum + " count: " + pageMax);
        // The page number and page size are logged as page and count, then passed on in the same
        // order.
        return mKwApi.fetchRecommendedArtists(pageNum, pageMax, listener);
    }

    /**
     * 获取图片
     * <p>
     *
     * @param pMusic
     * @param pListener
     * @param pSize
     * @return
     */
    public static ListenerWrap fetchImage(final Music pMusic, final OnImageFetchListener pListener,
                                   final ImageSize pSize) {
        // Only the music is logged; the requested ImageSize is not. Note that the implementation
        // call receives the listener before the size.
        KwLog.logInfo("KwApi", "fetchImage  invoked " + LogUtils.getMusic(pMusic));
        return mKwApi.fetchMusicImage(pMusic, pListener, pSize);
    }

    /**
     * 获取歌词
     * <p>
     *
     * @param pMusic
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchLyric(Music pMusic, final OnLyricFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchLyric  invoked " + LogUtils.getMusic(pMusic));
        // The lyric result is delivered as a URL string through OnLyricFetchListener, along with a
        // QukuRequestState and a message.
        return mKwApi.fetchLyric(pMusic, pListener);
    }

    /**
     * 获取更多歌手
     * <p>
     *
     * @param pArtistInfo
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchMoreArtistInfo(ArtistInfo pArtistInfo,
                                            OnMoreArtistInfoListener pListener) {
        KwLog.logInfo("KwApi", "fetchMoreArtistInfo  invoked " + LogUtils.getQukuItem(pArtistInfo));
        return mKwApi.fetchMoreArtistInfo(pArtistInfo, pListener);
    }

    /**
     * 获取指定ID的音乐
     * <p>
     *
     * @param pMusicId        音乐ID
     * @param pOnSingleSearch 音乐搜索的listener
     */
    public static ListenerWrap fetchMusic(long pMusicId, OnMusicFetchListener pOnSingleSearch) {
        KwLog.logInfo("KwApi", "fetchMusic  invoked id: " + pMusicId);
        // A single id maps to a single result through OnMusicFetchListener. For several ids,
        // fetchMusics takes a list and answers through OnMusicsFetchListener.
        return mKwApi.fetchMusicById(pMusicId, pOnSingleSearch);
    }

    /**
     * 获取音乐分类
     * <p>
     *
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchMusicCategories(final OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchMusicCategories  invoked");
        return mKwApi.fetchTopLists(pListener);
    }

    /**
     * 获取音乐品质
     * <p>
     *
     * @param pMusics
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchMusicQuality(List<Music> pMusics,
                                          OnMusicQualityFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchMusicQuality  invoked " + LogUtils.getList(pMusics));
        // The whole list is sent in one request, and its qualities come back together through
        // OnMusicQualityFetchListener.
        return mKwApi.fetchMusicQualities(pMusics, pListener);
    }

    /**
     * 通过音乐ID数组获取音乐列表
     * <p>
     *
     * @param pMusicIds
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchMusics(List<Long> pMusicIds, OnMusicsFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchMusics  invoked id: " + LogUtils.getList(pMusicIds));

        // The id list is logged through the same LogUtils.getList helper used for music lists.
        return mKwApi.fetchMusicsByIds(pMusicIds, pListener);
    }

    /**
     * 获取新歌单
     * <p>
     *
     * @param page
     * @param count
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchNewSongList(int page, int count, OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchNewSongList  invoked page: " + page + " count: " + count);
        return mKwApi.fetchNewSongs(page, count, pListener);
    }

    /**
     * 获取新歌
     *
     * @param pageNum
     * @param pageMax
     * @param listener
     * @return
     */
    public static ListenerWrap fetchNewSongs(final int pageNum, final int pageMax, final OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchNewSongs  invoked page:" + pageNum + " count: " + pageMax);
        return mKwApi.fetchFeaturedLists(pageNum, pageMax, listener);

    }

    /**
     * 获取暂停歌曲
     *
     * @return
     */
    public static ListenerWrap fetchPauseSong(onGetPauseSongListener onGetPauseSong) {
        // No log line is written, and the PauseSongResult arrives through the lowercase-named
        // onGetPauseSongListener declared at the end of the class.
        return mKwApi.fetchPauseSongList(onGetPauseSong);
    }

    /**
     * 获取电台列表
     * <p>
     *
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchRadio(OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchRadio  invoked ");
        return mKwApi.fetchNewAlbums(pListener);
    }

    /**
     * 获取电台歌曲
     * <p>
     *
     * @param pInfo
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchRadioMusic(RadioInfo pInfo, final OnFetchListener pListener) {
        // The RadioInfo is not logged, so the log shows only that a radio request happened, not
        // which radio.
        KwLog.logInfo("KwApi", "fetchRadioMusic  invoked ");
        return mKwApi.fetchRadioMusics(pInfo, pListener);
    }

    public static ListenerWrap fetchRecommendSongList(OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchRecommendSongList invoked");
        // Only the listener is needed; there is no page argument.
        return mKwApi.fetchRankings(pListener);
    }

    /**
     * 查询热词列表
     * <p>
     *
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchSearchHotKeywords(OnHotKeywordsFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchSearchHotKeywords  invoked ");
        return mKwApi.fetchHotKeywords(pListener);
    }

    /**
     * 获取hint热词
     * <p>
     *
     * @param pKey
     * @param pOnSearchTipsSearchListener
     * @return
     */
    public static ListenerWrap fetchSearchTips(String pKey,
                                        OnSearchTipsSearchListener pOnSearchTipsSearchListener) {
        KwLog.logInfo("KwApi", "fetchSearchTips  invoked keywords: " + pKey);

        // The key is logged verbatim before it is passed on, and the tips return through
        // OnSearchTipsSearchListener.
        return mKwApi.fetchSearchTips(pKey, pOnSearchTipsSearchListener);
    }

    /**
     * 获取相似歌曲
     * <p>
     *
     * @param pMusic
     * @param count
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchSimilarSong(Music pMusic, int count, OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchSimilarSong" + LogUtils.getMusic(pMusic));
        // count sets how many similar songs are requested, and it is forwarded unchanged.
        return mKwApi.fetchSimilarMusics(pMusic, count, pListener);
    }

    /**
     * 获取歌单详情
     * <p>
     *
     * @param pSongListId
     * @param pListener
     * @return
     */
    public static ListenerWrap fetchSongListMoreInfo(long pSongListId,
                                              final OnSongListInfoFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchSongListMoreInfo  invoked id: " + pSongListId);
        // The song list is looked up by a long id, and its details arrive through
        // OnSongListInfoFetchListener.
        return mKwApi.fetchSongListInfo(pSongListId, pListener);
    }

    /**
     * 获取Vip专辑信息
     * <p>
     *
     * @param pageNum
     * @param pageMax
     * @param listener
     */


    public static ListenerWrap fetchVipAlbum(int pageNum, int pageMax, OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchVipAlbum  invoked page: " + pageNum + " count: " + pageMax);
        // Like the other paged list calls, the page number and page size are logged and then
        // forwarded unchanged.
        return mKwApi.fetchRecommendedSongLists(pageNum, pageMax, listener);

    }

    /**
     * 获取Vip专辑内的歌曲
     *
     * @param pageNum
     * @param pageMax
     * @param listener
     */
    public static ListenerWrap fetchVipSongList(int pageNum, int pageMax, OnFetchListener listener) {
        KwLog.logInfo("KwApi", "fetchVipSongList  invoked page: " + pageNum + " count: " + pageMax);
        return mKwApi.fetchCategories(pageNum, pageMax, listener);

    }

    /**
     * 获取支付token
     * <p>
     *
     * @param pAppId
     * @param pGetPayTokentListener
     * @return
     */
    public static ListenerWrap getPayToken(final String pAppId, final OnGetPayTokentListener pGetPayTokentListener) {
        KwLog.logInfo("KwApi", "getPayToken  invoked appid: " + pAppId);
        // The app id appears in the log; the token itself is delivered only to
        // OnGetPayTokentListener.
        return mKwApi.fetchPayToken(pAppId, pGetPayTokentListener);

    }

    /**
     * @param appkey  appkey
     * @param secret  secret
     * @param channel 合作方appid
     */
    public static void init(String appkey, String secret, String channel) {
        // No log line is written. The three strings are handed to the shared instance, and any
        // later call's behaviour depends on what the implementation keeps from them.
        mKwApi.init(appkey, secret, channel);
    }

    /**
     * 是否使用软引用缓存图片
     * <p>
     *
     * @return
     */
    public static boolean isUseSoftReference() {
        return mKwApi.isInitialized();
    }

    /**
     * 获取音乐分类热词
     * <p>
     *
     * @param listener
     */
    public static void requestCategoriesHotTag(final OnCategoriesHotTagListener listener) {
        KwLog.logInfo("KwApi", "requestCategoriesHotTag  invoked ");
        // Returns nothing, so unlike the other requests no ListenerWrap is handed back to the
        // caller.
        mKwApi.fetchCategoriesHotTags(listener);
    }

    /**
     * 搜索关键字
     * <p>
     *
     * @param pQKey       关键字
     * @param pOrigin     搜索类型
     * @param pPageNum    页码
     * @param pListerPage 每页的数据数
     * @param pListener   查询的listener
     */
    public static ListenerWrap search(String pQKey, SearchType pOrigin, int pPageNum,
                               int pListerPage, OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "search  invoked key: " + pQKey + " type: " + pOrigin + " page: " + pPageNum + " count:" + pListerPage);
        // The SearchType chooses what kind of result is searched, and pPageNum and pListerPage
        // select the page. All five values go through unchanged.
        return mKwApi.search(pQKey, pOrigin, pPageNum, pListerPage, pListener);
    }

    public static ListenerWrap sendPhoneCode(final String pPhone, OnFetchPhoneCodeListener listener) {
        KwLog.logInfo("KwApi", "fetchLyric  invoked pPhone: " + pPhone);
        // The phone number goes to fetchPhoneCode, and the outcome arrives as a PhoneCodeResult
        // through OnFetchPhoneCodeListener.
        return mKwApi.fetchPhoneCode(pPhone, listener);
    }

    /**
     * 是否使用软引用缓存图片
     *
     * @param useSoftReference
     */
    public static void setUseSoftReference(boolean useSoftReference) {
        mKwApi.setLogEnabled(useSoftReference);
    }


    public static ListenerWrap chargeMusics(int actionType, int quality, List<Music> musics, boolean relateToUsreInfo, OnMusicsChargeListener pListener) {
        KwLog.logInfo("KwApi", "chargeMusics  invoked actionType: " + actionType + " quality: " + quality + LogUtils.getList(musics) + "relateToUserInfo:" + relateToUsreInfo);
        // The flag is forwarded as given. The four-argument chargeMusics overload always passes
        // false here.
        return mKwApi.checkMusicsCharge(actionType, quality, musics, relateToUsreInfo, pListener);
    }

    public static ListenerWrap fetch(BaseQukuItemList pQukuItem, int pPageNum, int pMaxPage, long rankid, OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetch  invoked " + LogUtils.getQukuItem(pQukuItem) + " page: " + pPageNum + " count:" + pMaxPage + " billboardColumId: " + rankid);
        // The implementation method takes the listener before rankid, so the argument order
        // differs from this method's own signature.
        return mKwApi.fetchQukuItemPageById(pQukuItem, pPageNum, pMaxPage, pListener, rankid);
    }

    /**
     * 分类获取艺术家列表
     *
     * @param pArtistType
     * @param pageNum
     * @param pageMax
     * @param pListener
     */
    public static ListenerWrap fetchArtistByType(final ArtistType pArtistType, int pageNum, int pageMax, OnFetchListener pListener) {
        KwLog.logInfo("KwApi", "fetchArtistByType  invoked ArtistType： " + pArtistType + " page： " + pageNum + " count： " + pageMax);
        // This is the full form that the two-argument fetchArtistByType uses with page 0 and size
        // 30.
        return mKwApi.fetchArtistsByType(pArtistType, pageNum, pageMax, pListener);
    }

    /**
     * Shared callback for most list requests in this class. It receives the request state, a
     * message and an OnlineRootInfo holding the fetched page.
     */
    public interface OnFetchListener extends KwApiListener {
        void onFetched(QukuRequestState state, String message, OnlineRootInfo content);
    }

    /**
     * Carries only a PhoneCodeResult, with no separate state or message arguments.
     */
    public interface OnFetchPhoneCodeListener extends KwApiListener {
        void onFetched(PhoneCodeResult result);
    }

    /**
     * Callback for the pause song request, which delivers a single PauseSongResult.
     */
    public interface onGetPauseSongListener extends KwApiListener {
        void onFetched(PauseSongResult result);
    }

    public interface OnLyricFetchListener extends KwApiListener {
        /**
         * The third argument is the lyric URL, not the lyric text itself.
         */
        void onFetched(QukuRequestState state, String message, String lyricUrl);
    }
}
